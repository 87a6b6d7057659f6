package com.easysocket.entity;

import java.nio.charset.Charset;

/** Part of the EasySocket replacement: one received frame, header and body. */
public class OriginReadData {
    private final byte[] headerData;
    private final byte[] bodyData;
    private final Charset charset;

    public OriginReadData(byte[] headerData, byte[] bodyData, Charset charset) {
        this.headerData = headerData;
        this.bodyData = bodyData;
        this.charset = charset;
    }

    public byte[] getHeaderData() {
        return headerData;
    }

    public byte[] getBodyData() {
        return bodyData;
    }

    public String getBodyString() {
        return new String(bodyData, charset);
    }
}
