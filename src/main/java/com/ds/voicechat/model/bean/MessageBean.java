/*
 * Carries one chat message body whose messageType tag selects which fields matter. Each typed
 * constructor sets the tag and only that type's fields, leaving the rest at their defaults. Every
 * string field starts as an empty string and voiceDuration as zero. Getters therefore return empty
 * text rather than null unless a setter or constructor was passed null.
 */
package com.ds.voicechat.model.bean;

public final class MessageBean {
    private String messageType = "";
    private String extra = "";
    private String content = "";
    private String remoteUrl = "";
    private String localUrl = "";
    private String thumUrl = "";
    private String voiceUrl = "";
    private String name = "";
    private String data = "";
    private String messageDirection = "";
    private int voiceDuration;

    public final String getMessageType() {
        return this.messageType;
    }

    public final void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getRemoteUrl() {
        return this.remoteUrl;
    }

    public final void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public final String getLocalUrl() {
        return this.localUrl;
    }

    public final void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public final String getThumUrl() {
        return this.thumUrl;
    }

    public final void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }


    public final String getVoiceUrl() {
        return voiceUrl;
    }

    public final void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public final int getVoiceDuration() {
        return voiceDuration;
    }

    public final void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getData() {
        return this.data;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final String getMessageDirection() {
        return this.messageDirection;
    }

    public final void setMessageDirection(String messageDirection) {
        this.messageDirection = messageDirection;
    }

    /**
     * Leaves messageType empty, so such an instance carries no type until setMessageType is
     * called.
     */
    public MessageBean() {
    }

    // 文本消息
    public MessageBean(String extra, String content, String messageDirection) {
        messageType = "text";
        this.extra = extra;
        this.content = content;
        this.messageDirection = messageDirection;
    }

    // 图片消息
    public MessageBean(String extra, String remoteUrl, String localUrl, String thumUrl, String messageDirection) {
        // The image keeps three locations (remote, local and thumbnail), each stored as given.
        messageType = "img";
        this.extra = extra;
        this.remoteUrl = remoteUrl;
        this.localUrl = localUrl;
        this.thumUrl = thumUrl;
        this.messageDirection = messageDirection;
    }

    // 语音消息
    public MessageBean(String extra, String voiceUrl, int voiceDuration, String messageDirection) {
        messageType = "voice";
        this.extra = extra;
        this.voiceUrl = voiceUrl;
        this.voiceDuration = voiceDuration;
        this.messageDirection = messageDirection;
    }

    // 自定义事件
    public MessageBean(int type, String name, String data, String messageDirection) {
        // Only name and data are filled; extra stays an empty string.
        messageType = "command";
        this.name = name;
        this.data = data;
        this.messageDirection = messageDirection;
    }

    //撤回消息
    public MessageBean(String messageDirection) {
        // A recall carries only its direction; every other field keeps its default.
        messageType = "recallMessage";
        this.messageDirection = messageDirection;
    }

}
