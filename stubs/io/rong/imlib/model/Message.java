package io.rong.imlib.model;

/**
 * Part of the RongIM replacement: one stored message of a conversation.
 */
public class Message {

    public enum SentStatus { SENDING, FAILED, SENT, RECEIVED, READ, CANCELED }

    public enum MessageDirection { SEND, RECEIVE }

    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private MessageDirection messageDirection;
    private SentStatus sentStatus;
    private MessageContent content;
    private long sentTime;
    private long receivedTime;
    private long readTime;
    private String objectName;
    private String uId;

    /**
     * This constructor takes every field at once, where the SDK builds a message with
     * Message.obtain and fills in the rest with setters.
     */
    public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
                   String senderUserId, MessageDirection direction, SentStatus sentStatus,
                   MessageContent content, long sentTime, String uId) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.messageDirection = direction;
        this.sentStatus = sentStatus;
        this.content = content;
        this.sentTime = sentTime;
        this.receivedTime = sentTime;
        // The object name comes from the content's objectName() here, where the SDK reads it from
        // the MessageTag annotation on the content class.
        this.objectName = content.objectName();
        this.uId = uId;
    }

    /** A copy, so that what a caller changes stays out of the server's store. */
    public Message(Message other) {
        this(other.messageId, other.conversationType, other.targetId, other.senderUserId,
                other.messageDirection, other.sentStatus, other.content, other.sentTime, other.uId);
        this.receivedTime = other.receivedTime;
        this.readTime = other.readTime;
        this.objectName = other.objectName;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getUId() {
        return uId;
    }
}
