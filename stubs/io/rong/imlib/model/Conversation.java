/*
 * The stub's fields are final and only the unread count has a setter, unlike the SDK's
 * Conversation, whose fields all have setters.
 */
package io.rong.imlib.model;

/**
 * Part of the RongIM replacement: a conversation as the server reports it, with its latest message.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE("private"), GROUP("group"), CHATROOM("chatroom"), SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum ConversationNotificationStatus { DO_NOT_DISTURB, NOTIFY }

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latest;
    private int unreadMessageCount;
    private final boolean top;
    private final ConversationNotificationStatus notificationStatus;

    public Conversation(ConversationType type, String targetId, Message latest, int unreadMessageCount,
                        boolean top, ConversationNotificationStatus notificationStatus) {
        this.conversationType = type;
        this.targetId = targetId;
        this.latest = latest;
        this.unreadMessageCount = unreadMessageCount;
        this.top = top;
        this.notificationStatus = notificationStatus;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The title the app has not set otherwise: the other side's id. */
    public String getConversationTitle() {
        // This is always the target id in this stub, while the SDK's Conversation keeps a title of
        // its own that setConversationTitle sets.
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latest == null ? null : latest.getContent();
    }

    public int getLatestMessageId() {
        return latest == null ? -1 : latest.getMessageId();
    }

    public long getSentTime() {
        return latest == null ? 0 : latest.getSentTime();
    }

    public long getReceivedTime() {
        return latest == null ? 0 : latest.getReceivedTime();
    }

    public String getSenderUserId() {
        return latest == null ? "" : latest.getSenderUserId();
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }
}
