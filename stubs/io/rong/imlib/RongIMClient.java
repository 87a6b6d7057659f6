package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.RecallNotificationMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement for RongCloud's IM client (IMLib 2.x API), with an in-process IM server in place of
 * RongCloud's, which can't be reached here. The server keeps each user's conversations: sent and
 * inserted messages get ids, times and statuses; lists, history pages, unread counts, read state,
 * top, notification status, blacklist, recall, deletes and chat rooms are computed from what is
 * stored. It has no token service: a connect token is taken as the user's id (a blank one is
 * incorrect). It has no other users online: what is sent to the connected user's own id comes back
 * through the listeners as the server would deliver it; a picture is kept where it was sent from.
 * Result callbacks run on the caller's thread; listeners are called on the main thread.
 */
public class RongIMClient {

    public enum ErrorCode {
        RC_CONN_REDIRECTED, RC_NET_CHANNEL_INVALID, PARAMETER_ERROR, RC_MSG_NOT_FOUND,
        REJECTED_BY_BLACKLIST, RC_CHATROOM_NOT_EXIST, NOT_IN_CHATROOM
    }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS }

    public enum TimestampOrder { RC_TIMESTAMP_DESC, RC_TIMESTAMP_ASC }

    public abstract static class ConnectCallbackEx {
        public abstract void OnDatabaseOpened(DatabaseOpenStatus status);

        public abstract void onSuccess(String userId);

        public abstract void onTokenIncorrect();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId,
                                      HashMap<String, Long> respondUserIdList);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage);
    }

    /** One conversation of one user, messages oldest first. */
    private static final class Conv {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        int unread;
        boolean top;
        Conversation.ConversationNotificationStatus status = Conversation.ConversationNotificationStatus.NOTIFY;

        Conv(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        Conversation snapshot() {
            Message latest = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            return new Conversation(type, targetId, latest, unread, top, status);
        }
    }

    /** What the server keeps for one user. */
    private static final class Store {
        final Map<String, Conv> conversations = new LinkedHashMap<>();
        final Set<String> blacklist = new HashSet<>();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<String, Set<String>> CHAT_ROOMS = new HashMap<>();
    private static int nextMessageId = 1;
    private static long lastTime;
    private static String appKey;
    private static String currentUserId;
    private static OnReceiveMessageWrapperListener receiveListener;
    private static ReadReceiptListener readReceiptListener;
    private static OnRecallMessageListener recallListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * context and enablePush are ignored here, unlike RongCloud's client.
     */
    public static void init(Context context, String key, boolean enablePush) {
        appKey = key;
    }

    /**
     * Answers before it returns, while RongCloud's connect answers only after its server replies.
     */
    public static synchronized void connect(String token, ConnectCallbackEx callback) {
        if (appKey == null) {
            callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        if (token == null || token.trim().isEmpty()) {
            callback.onTokenIncorrect();
            return;
        }
        currentUserId = token.trim();
        STORES.computeIfAbsent(currentUserId, id -> new Store());
        callback.OnDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        callback.onSuccess(currentUserId);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListener = listener;
    }

    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        recallListener = listener;
    }

    public synchronized void logout() {
        currentUserId = null;
    }

    // ---- sending

    public synchronized void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                         String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored; RongCloud uses them for the offline push
        // notification.
        ErrorCode error = checkSend(type, targetId, content);
        Message message = store(type, targetId, content, error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        callback.onAttached(new Message(message));
        if (error != null) {
            callback.onError(new Message(message), error);
            return;
        }
        callback.onSuccess(new Message(message));
        deliverToSelf(message);
    }

    public synchronized void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                              String pushContent, String pushData, SendImageMessageCallback callback) {
        ErrorCode error = checkSend(type, targetId, content);
        Message message = store(type, targetId, content, error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        callback.onAttached(new Message(message));
        if (error != null) {
            callback.onError(new Message(message), error);
            return;
        }
        // Progress comes once, at 100; RongCloud reports progress as the upload goes.
        callback.onProgress(new Message(message), 100);
        callback.onSuccess(new Message(message));
        deliverToSelf(message);
    }

    public synchronized void insertOutgoingMessage(Conversation.ConversationType type, String targetId,
                                                   Message.SentStatus sentStatus, MessageContent content, long sentTime,
                                                   ResultCallback<Message> callback) {
        if (offline(callback)) {
            return;
        }
        Message message = new Message(nextMessageId++, type, targetId, currentUserId, Message.MessageDirection.SEND,
                sentStatus, content, sentTime, UUID.randomUUID().toString());
        conv(type, targetId).messages.add(message);
        conv(type, targetId).messages.sort((a, b) -> Long.compare(a.getSentTime(), b.getSentTime()));
        callback.onSuccess(new Message(message));
    }

    /** Why the server refuses the message, or null; a picture is "uploaded" from its local file. */
    private ErrorCode checkSend(Conversation.ConversationType type, String targetId, MessageContent content) {
        if (currentUserId == null) {
            return ErrorCode.RC_NET_CHANNEL_INVALID;
        }
        if (targetId == null || targetId.isEmpty()) {
            return ErrorCode.PARAMETER_ERROR;
        }
        if (type == Conversation.ConversationType.PRIVATE && store().blacklist.contains(targetId)) {
            return ErrorCode.REJECTED_BY_BLACKLIST;
        }
        if (type == Conversation.ConversationType.CHATROOM
                && !CHAT_ROOMS.getOrDefault(targetId, new HashSet<>()).contains(currentUserId)) {
            return ErrorCode.NOT_IN_CHATROOM;
        }
        if (content instanceof ImageMessage) {
            Uri local = ((ImageMessage) content).getLocalUri();
            if (local == null || local.getPath() == null || !new File(local.getPath()).isFile()) {
                return ErrorCode.PARAMETER_ERROR;
            }
            ((ImageMessage) content).setRemoteUri(local);
        }
        return null;
    }

    private Message store(Conversation.ConversationType type, String targetId, MessageContent content, Message.SentStatus status) {
        String sender = currentUserId == null ? "" : currentUserId;
        Message message = new Message(nextMessageId++, type, targetId == null ? "" : targetId, sender,
                Message.MessageDirection.SEND, status, content, now(), UUID.randomUUID().toString());
        if (currentUserId != null) {
            conv(type, message.getTargetId()).messages.add(message);
        }
        return message;
    }

    /** The server's delivery of a private message that the user sent to their own id. */
    private void deliverToSelf(Message sent) {
        if (sent.getConversationType() != Conversation.ConversationType.PRIVATE || !sent.getTargetId().equals(currentUserId)) {
            return;
        }
        Message received = new Message(nextMessageId++, sent.getConversationType(), sent.getTargetId(),
                sent.getSenderUserId(), Message.MessageDirection.RECEIVE, Message.SentStatus.RECEIVED,
                sent.getContent(), sent.getSentTime(), sent.getUId());
        Conv conv = conv(sent.getConversationType(), sent.getTargetId());
        conv.messages.add(received);
        conv.unread++;
        Message copy = new Message(received);
        onMain(() -> {
            if (receiveListener != null) {
                receiveListener.onReceived(copy, 0, false, false);
            }
        });
    }

    // ---- conversations

    public synchronized void getConversation(Conversation.ConversationType type, String targetId,
                                             ResultCallback<Conversation> callback) {
        if (offline(callback)) {
            return;
        }
        Conv conv = store().conversations.get(key(type, targetId));
        callback.onSuccess(conv == null ? null : conv.snapshot());
    }

    /** Conversations of the given types last active before {@code timeStamp} (0: the newest), newest first; null when none. */
    public synchronized void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timeStamp,
                                                       int count, Conversation.ConversationType... types) {
        if (offline(callback)) {
            return;
        }
        List<Conversation> list = new ArrayList<>();
        for (Conv conv : store().conversations.values()) {
            Conversation c = conv.snapshot();
            if (ofTypes(conv.type, types) && (timeStamp <= 0 || c.getSentTime() < timeStamp)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        // As the client reports it, a page past the last conversation is null, not empty.
        callback.onSuccess(list.isEmpty() ? null : new ArrayList<>(list.subList(0, Math.min(count, list.size()))));
    }

    public synchronized void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                                  ResultCallback<Boolean> callback) {
        if (offline(callback)) {
            return;
        }
        conv(type, targetId).top = isTop;
        callback.onSuccess(true);
    }

    public synchronized void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                               Conversation.ConversationNotificationStatus status,
                                                               ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (offline(callback)) {
            return;
        }
        conv(type, targetId).status = status;
        callback.onSuccess(status);
    }

    public synchronized void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                               ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (offline(callback)) {
            return;
        }
        Conv conv = store().conversations.get(key(type, targetId));
        callback.onSuccess(conv == null ? Conversation.ConversationNotificationStatus.NOTIFY : conv.status);
    }

    // ---- history and unread counts

    /** Up to {@code count} messages older than message {@code oldestMessageId} (-1: the newest), newest first. */
    public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                                int count, ResultCallback<List<Message>> callback) {
        if (offline(callback)) {
            return;
        }
        List<Message> page = new ArrayList<>();
        Conv conv = store().conversations.get(key(type, targetId));
        if (conv != null) {
            for (int i = conv.messages.size() - 1; i >= 0 && page.size() < count; i--) {
                Message m = conv.messages.get(i);
                if (oldestMessageId < 0 || m.getMessageId() < oldestMessageId) {
                    page.add(new Message(m));
                }
            }
        }
        callback.onSuccess(page);
    }

    public synchronized void getTotalUnreadCount(ResultCallback<Integer> callback) {
        if (offline(callback)) {
            return;
        }
        int total = 0;
        for (Conv conv : store().conversations.values()) {
            total += conv.unread;
        }
        callback.onSuccess(total);
    }

    public synchronized void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        if (offline(callback)) {
            return;
        }
        Conv conv = store().conversations.get(key(type, targetId));
        callback.onSuccess(conv == null ? 0 : conv.unread);
    }

    /** Unread messages of the given types; muted conversations count only when {@code containBlocked}. */
    public synchronized void getUnreadCount(Conversation.ConversationType[] types, boolean containBlocked,
                                            ResultCallback<Integer> callback) {
        if (offline(callback)) {
            return;
        }
        int total = 0;
        for (Conv conv : store().conversations.values()) {
            if (ofTypes(conv.type, types)
                    && (containBlocked || conv.status == Conversation.ConversationNotificationStatus.NOTIFY)) {
                total += conv.unread;
            }
        }
        callback.onSuccess(total);
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                                       ResultCallback<Boolean> callback) {
        if (offline(callback)) {
            return;
        }
        Conv conv = store().conversations.get(key(type, targetId));
        if (conv != null) {
            conv.unread = 0;
            for (Message m : conv.messages) {
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && m.getReadTime() == 0) {
                    m.setReadTime(now());
                }
            }
        }
        callback.onSuccess(conv != null);
    }

    /**
     * Tells the other side that everything it sent up to {@code timestamp} is read; when that is the
     * user's own id, the user's sent messages become READ and the read receipt listener hears it.
     */
    public synchronized void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
        if (currentUserId == null || !currentUserId.equals(targetId)) {
            return;
        }
        Conv conv = conv(type, targetId);
        for (Message m : conv.messages) {
            if (m.getMessageDirection() == Message.MessageDirection.SEND && m.getSentTime() <= timestamp
                    && m.getSentStatus() == Message.SentStatus.SENT) {
                m.setSentStatus(Message.SentStatus.READ);
            }
        }
        Message receipt = new Message(nextMessageId++, type, targetId, currentUserId, Message.MessageDirection.RECEIVE,
                Message.SentStatus.RECEIVED, new ReadReceiptMessage(timestamp), now(), UUID.randomUUID().toString());
        onMain(() -> {
            if (readReceiptListener != null) {
                readReceiptListener.onReadReceiptReceived(receipt);
            }
        });
    }

    // ---- deleting and recalling

    public synchronized void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (offline(callback)) {
            return;
        }
        Conv conv = store().conversations.get(key(type, targetId));
        if (conv != null) {
            conv.messages.clear();
            conv.unread = 0;
        }
        callback.onSuccess(conv != null);
    }

    public synchronized void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        if (offline(callback)) {
            return;
        }
        if (messageIds == null || messageIds.length == 0) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        boolean removed = false;
        for (int id : messageIds) {
            for (Conv conv : store().conversations.values()) {
                removed |= conv.messages.removeIf(m -> m.getMessageId() == id);
            }
        }
        callback.onSuccess(removed);
    }

    /** Only a message the user sent can be recalled; the user's own id also receives the recall. */
    public synchronized void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        // pushContent is ignored here; RongCloud uses it for the push notification of the recall.
        if (offline(callback)) {
            return;
        }
        Message stored = find(message.getMessageId());
        if (stored == null) {
            callback.onError(ErrorCode.RC_MSG_NOT_FOUND);
            return;
        }
        if (stored.getMessageDirection() != Message.MessageDirection.SEND) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        RecallNotificationMessage recall = new RecallNotificationMessage(currentUserId, now(), stored.getObjectName());
        for (Conv conv : store().conversations.values()) {
            for (Message m : conv.messages) {
                if (m.getUId().equals(stored.getUId())) {
                    m.setContent(recall);
                    m.setObjectName(recall.objectName());
                    if (m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        Message copy = new Message(m);
                        onMain(() -> {
                            if (recallListener != null) {
                                recallListener.onMessageRecalled(copy, recall);
                            }
                        });
                    }
                }
            }
        }
        callback.onSuccess(recall);
    }

    // ---- blacklist

    public synchronized void addToBlacklist(String userId, OperationCallback callback) {
        ErrorCode error = checkUser(userId);
        if (error != null) {
            callback.onError(error);
            return;
        }
        store().blacklist.add(userId);
        callback.onSuccess();
    }

    public synchronized void removeFromBlacklist(String userId, OperationCallback callback) {
        ErrorCode error = checkUser(userId);
        if (error != null) {
            callback.onError(error);
            return;
        }
        store().blacklist.remove(userId);
        callback.onSuccess();
    }

    private ErrorCode checkUser(String userId) {
        if (currentUserId == null) {
            return ErrorCode.RC_NET_CHANNEL_INVALID;
        }
        if (userId == null || userId.isEmpty() || userId.equals(currentUserId)) {
            return ErrorCode.PARAMETER_ERROR;
        }
        return null;
    }

    // ---- chat rooms

    public synchronized void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        // defMessageCount is ignored, so no recent messages arrive on joining, unlike RongCloud,
        // which pulls that many.
        if (offline(callback)) {
            return;
        }
        CHAT_ROOMS.computeIfAbsent(chatRoomId, id -> new HashSet<>()).add(currentUserId);
        callback.onSuccess();
    }

    public synchronized void joinExistChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        // defMessageCount is ignored here too.
        if (offline(callback)) {
            return;
        }
        if (!CHAT_ROOMS.containsKey(chatRoomId)) {
            callback.onError(ErrorCode.RC_CHATROOM_NOT_EXIST);
            return;
        }
        CHAT_ROOMS.get(chatRoomId).add(currentUserId);
        callback.onSuccess();
    }

    public synchronized void quitChatRoom(String chatRoomId, OperationCallback callback) {
        if (offline(callback)) {
            return;
        }
        Set<String> members = CHAT_ROOMS.get(chatRoomId);
        if (members == null || !members.remove(currentUserId)) {
            callback.onError(ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        callback.onSuccess();
    }

    /** Up to {@code count} messages of a joined room from {@code recordTime} (0: the newest) in the given order. */
    public synchronized void getChatroomHistoryMessages(String targetId, long recordTime, int count, TimestampOrder order,
                                                        IRongCallback.IChatRoomHistoryMessageCallback callback) {
        if (offline(callback)) {
            return;
        }
        if (!CHAT_ROOMS.getOrDefault(targetId, new HashSet<>()).contains(currentUserId)) {
            callback.onError(ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        List<Message> page = new ArrayList<>();
        Conv conv = store().conversations.get(key(Conversation.ConversationType.CHATROOM, targetId));
        List<Message> all = conv == null ? new ArrayList<>() : new ArrayList<>(conv.messages);
        boolean desc = order == TimestampOrder.RC_TIMESTAMP_DESC;
        for (int i = 0; i < all.size() && page.size() < count; i++) {
            Message m = all.get(desc ? all.size() - 1 - i : i);
            if (recordTime <= 0 || (desc ? m.getSentTime() < recordTime : m.getSentTime() > recordTime)) {
                page.add(new Message(m));
            }
        }
        callback.onSuccess(page, page.isEmpty() ? 0 : page.get(page.size() - 1).getSentTime());
    }

    // ---- the server's store

    /** Answers "not connected" and is true while no user is connected. */
    private static boolean offline(Object callback) {
        if (currentUserId != null) {
            return false;
        }
        if (callback instanceof ResultCallback) {
            ((ResultCallback<?>) callback).onError(ErrorCode.RC_NET_CHANNEL_INVALID);
        } else if (callback instanceof OperationCallback) {
            ((OperationCallback) callback).onError(ErrorCode.RC_NET_CHANNEL_INVALID);
        } else {
            ((IRongCallback.IChatRoomHistoryMessageCallback) callback).onError(ErrorCode.RC_NET_CHANNEL_INVALID);
        }
        return true;
    }

    private static Store store() {
        return STORES.get(currentUserId);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "|" + targetId;
    }

    private static Conv conv(Conversation.ConversationType type, String targetId) {
        return store().conversations.computeIfAbsent(key(type, targetId), k -> new Conv(type, targetId));
    }

    private static Message find(int messageId) {
        for (Conv conv : store().conversations.values()) {
            for (Message m : conv.messages) {
                if (m.getMessageId() == messageId) {
                    return m;
                }
            }
        }
        return null;
    }

    private static boolean ofTypes(Conversation.ConversationType type, Conversation.ConversationType[] types) {
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** Message times in milliseconds, strictly increasing. */
    private static long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
