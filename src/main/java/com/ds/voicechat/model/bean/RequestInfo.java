/*
 * Request wrapper with two string fields defaulting to empty and an untyped data payload that
 * stays null until setData is called.
 */
package com.ds.voicechat.model.bean;

public final class RequestInfo {
    private String tid = "";
    private String ftoken = "";
    private Object data;

    public final String getTid() {
        return this.tid;
    }

    public final void setTid(String tid) {
        this.tid = tid;
    }

    public final Object getData() {
        return this.data;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final String getFtoken() {
        return this.ftoken;
    }

    public final void setFtoken(String ftoken) {
        this.ftoken = ftoken;
    }
}
