/*
 * Plain holder for one chat message as a flat record: ids, timestamps, sender and direction as
 * text, plus the message body as a MessageBean. Its only constructor assigns all eleven fields, so
 * there is no empty instance, and a field is null only if null was passed.
 */
package com.ds.voicechat.model.bean;

public final class ConversationBean {
    private long receivedTime;
    private long sentTime;
    private int messageId;
    private long readTime;
    private String UId;
    private String targetId;
    /**
     * Direction and send status are kept as strings rather than enums, so any text is accepted.
     */
    private String messageDirection;
    private String messageSendStatus;
    private String senderUserId;
    private String conversationType;
    /**
     * This is the message body; its messageType tells which of its fields carry data.
     */
    private MessageBean content;

    public final long getReceivedTime() {
        return this.receivedTime;
    }

    public final void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public final long getSentTime() {
        return this.sentTime;
    }

    public final void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public final int getMessageId() {
        return this.messageId;
    }

    public final void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public final long getReadTime() {
        return this.readTime;
    }

    public final void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public final String getUId() {
        return this.UId;
    }

    public final void setUId(String UId) {
        this.UId = UId;
    }

    public final String getTargetId() {
        return this.targetId;
    }

    public final void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public final String getMessageDirection() {
        return this.messageDirection;
    }

    public final void setMessageDirection(String messageDirection) {
        this.messageDirection = messageDirection;
    }

    public final String getMessageSendStatus() {
        return this.messageSendStatus;
    }

    public final void setMessageSendStatus(String messageSendStatus) {
        this.messageSendStatus = messageSendStatus;
    }

    public final String getSenderUserId() {
        return this.senderUserId;
    }

    public final void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public final String getConversationType() {
        return this.conversationType;
    }

    public final void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public final MessageBean getContent() {
        return this.content;
    }

    public final void setContent(MessageBean content) {
        this.content = content;
    }

    /**
     * Arguments are positional and ordered differently from the fields. receivedTime, sentTime and
     * readTime are three adjacent longs. messageDirection, messageSendStatus, senderUserId and
     * conversationType are four adjacent strings. Swapping any of them still compiles but stores
     * values in the wrong fields.
     */
    public ConversationBean(String targetId, int messageId, String UId, long receivedTime, long sentTime, long readTime, String messageDirection, String messageSendStatus, String senderUserId, String conversationType, MessageBean content) {
        this.targetId = targetId;
        this.messageId = messageId;
        this.UId = UId;
        this.receivedTime = receivedTime;
        this.sentTime = sentTime;
        this.readTime = readTime;
        this.messageDirection = messageDirection;
        this.messageSendStatus = messageSendStatus;
        this.senderUserId = senderUserId;
        this.conversationType = conversationType;
        this.content = content;
    }
}
