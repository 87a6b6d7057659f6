/*
 * Holds one row of a conversation list: the target and its title and type, how many messages are
 * unread, whether it is marked as top, and the latest message with its id and times. Its only
 * constructor assigns all nine fields.
 */
package com.ds.voicechat.model.bean;

public final class ConversationListBean {
    private String conversationTitle;
    private String targetId;
    private String conversationType;
    /**
     * Stored as given; nothing here keeps it non-negative or in step with latestMessage.
     */
    private int unreadMessageCount;
    private boolean isTop;
    private long receivedTime;
    private long sentTime;
    /**
     * latestMessageId and latestMessage are set independently, so nothing ties the id to the
     * stored message.
     */
    private int latestMessageId;
    private MessageBean latestMessage;

    public final String getConversationTitle() {
        return this.conversationTitle;
    }

    public final void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public final String getTargetId() {
        return this.targetId;
    }

    public final void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public final String getConversationType() {
        return this.conversationType;
    }

    public final void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public final int getUnreadMessageCount() {
        return this.unreadMessageCount;
    }

    public final void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    /**
     * The boolean field isTop is exposed as isTop() and setTop(), the bean naming for a boolean
     * property called top.
     */
    public final boolean isTop() {
        return this.isTop;
    }

    public final void setTop(boolean isTop) {
        this.isTop = isTop;
    }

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

    public final int getLatestMessageId() {
        return this.latestMessageId;
    }

    public final void setLatestMessageId(int latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    public final MessageBean getLatestMessage() {
        return this.latestMessage;
    }

    public final void setLatestMessage(MessageBean latestMessage) {
        this.latestMessage = latestMessage;
    }

    /**
     * targetId and conversationTitle come first and are both strings, and receivedTime and
     * sentTime are adjacent longs, so mixing up their order compiles silently.
     */
    public ConversationListBean(String targetId, String conversationTitle, int unreadMessageCount, boolean isTop, long receivedTime, long sentTime, int latestMessageId, String conversationType, MessageBean latestMessage) {
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
        this.unreadMessageCount = unreadMessageCount;
        this.isTop = isTop;
        this.receivedTime = receivedTime;
        this.sentTime = sentTime;
        this.latestMessageId = latestMessageId;
        this.conversationType = conversationType;
        this.latestMessage = latestMessage;
    }
}
