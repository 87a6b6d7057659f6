/*
 * Unlike the SDK's MessageContent, this stub has no encode method and does not implement
 * Parcelable.
 */
package io.rong.imlib.model;

/**
 * Part of the RongIM replacement: the body of a message, with its extra text.
 */
public abstract class MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The type name the server files the message under. */
    public abstract String objectName();
}
