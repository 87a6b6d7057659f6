/*
 * Holds six request settings as strings. Each starts as the empty string and is read and written
 * through its own getter and setter pair.
 */
package com.ds.voicechat.model.request;

import java.io.Serializable;
import java.util.Objects;


public final class RqConfig implements Serializable {
    /**
     * Empty-string defaults mean no getter returns null, even before any setter runs. Each setter
     * keeps that rule by throwing NullPointerException on null.
     */
    private String version = "";
    private String deviceName = "";
    private String networkingInfo = "";
    private String language = "";
    private String channel = "";
    private String type = "";

    public final String getChannel() {
        return this.channel;
    }

    public final void setChannel(String channel) {
        Objects.requireNonNull(channel);
        this.channel = channel;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final void setDeviceName(String deviceName) {
        Objects.requireNonNull(deviceName);
        this.deviceName = deviceName;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final void setLanguage(String language) {
        Objects.requireNonNull(language);
        this.language = language;
    }

    public final String getNetworkingInfo() {
        return this.networkingInfo;
    }

    public final void setNetworkingInfo(String networkingInfo) {
        Objects.requireNonNull(networkingInfo);
        this.networkingInfo = networkingInfo;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        Objects.requireNonNull(type);
        this.type = type;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setVersion(String version) {
        Objects.requireNonNull(version);
        this.version = version;
    }
}
