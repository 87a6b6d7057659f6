package com.easysocket.interfaces.io;

import java.nio.ByteOrder;

/**
 * Part of the EasySocket replacement: how a received frame is cut, a fixed-size header that tells
 * the body's length.
 */
public interface IMessageProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
