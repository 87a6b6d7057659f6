package com.easysocket.entity.basemsg;

import com.google.gson.Gson;

import java.nio.charset.Charset;

/**
 * Part of the EasySocket replacement: a message to send, its data and its type. As a frame it is
 * the app's header (total length, header included, in bytes 0-1 and the type in bytes 2-3, low
 * byte first) followed by the data as JSON; no data makes an empty body.
 */
public class SuperSender {
    private final Object data;
    private final int type;

    public SuperSender(Object data, int type) {
        this.data = data;
        this.type = type;
    }

    public byte[] pack(Charset charset, int headerLength) {
        byte[] body = data == null ? new byte[0] : new Gson().toJson(data).getBytes(charset);
        int total = headerLength + body.length;
        byte[] frame = new byte[total];
        frame[0] = (byte) total;
        frame[1] = (byte) (total >> 8);
        frame[2] = (byte) type;
        frame[3] = (byte) (type >> 8);
        System.arraycopy(body, 0, frame, headerLength, body.length);
        return frame;
    }
}
