package com.ds.voicechat.model.request;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;


/**
 * Serializable without a serialVersionUID, so adding, removing or retyping a field changes the
 * computed UID and breaks reading older serialized copies.
 */
public final class RqConfig implements Serializable {
    /**
     * Every field starts as "" and setters reject null, so getters never return null.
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
        // Throws if channel is null; every setter here follows this rule.
        Intrinsics.checkParameterIsNotNull(channel, "<set-?>");
        this.channel = channel;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final void setDeviceName(String deviceName) {
        Intrinsics.checkParameterIsNotNull(deviceName, "<set-?>");
        this.deviceName = deviceName;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final void setLanguage(String language) {
        Intrinsics.checkParameterIsNotNull(language, "<set-?>");
        this.language = language;
    }

    public final String getNetworkingInfo() {
        return this.networkingInfo;
    }

    public final void setNetworkingInfo(String networkingInfo) {
        Intrinsics.checkParameterIsNotNull(networkingInfo, "<set-?>");
        this.networkingInfo = networkingInfo;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.type = type;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setVersion(String version) {
        Intrinsics.checkParameterIsNotNull(version, "<set-?>");
        this.version = version;
    }
}
