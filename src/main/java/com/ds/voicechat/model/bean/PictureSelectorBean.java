/*
 * Pairs a thumbnail path with a local path for a chosen picture. The constructor takes the
 * thumbnail first, and swapping the two strings would still compile.
 */
package com.ds.voicechat.model.bean;

public final class PictureSelectorBean {
    private String thumUrl = "";
    private String localUrl = "";

    public final String getThumUrl() {
        return this.thumUrl;
    }

    public final void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }

    public final String getLocalUrl() {
        return this.localUrl;
    }

    public final void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public PictureSelectorBean(String thumUrl, String localUrl) {
        this.thumUrl = thumUrl;
        this.localUrl = localUrl;
    }
}
