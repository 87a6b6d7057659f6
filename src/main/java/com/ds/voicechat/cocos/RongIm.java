/*
 * Bridges Lua scripts running in a Cocos2d-x game to the RongIMClient instant-messaging SDK. Lua
 * calls the static methods with an integer listener handle. Each method starts an asynchronous SDK
 * request, and its callback answers through toCocos as a single string: a "1"/"0" flag, a count,
 * an id, or a Gson-serialized list of ConversationBean or ConversationListBean. init must run
 * before any method that reaches toCocos, a notification or the settings screen, because mContext
 * is used with no null check. Every message formatted by getMyConversationBean is also cached in
 * sendMessages by message id, and recallMessage falls back on that cache; sendChatNotify posts
 * local notifications only while the app is not in the foreground.
 */
package com.ds.voicechat.cocos;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ds.voicechat.R;
import com.ds.voicechat.app.ActivityLifecycleCallback;
import com.ds.voicechat.bean.ConversationBean;
import com.ds.voicechat.bean.ConversationListBean;
import com.ds.voicechat.bean.MessageBean;
import com.ds.voicechat.utils.LogUtil;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class RongIm {
    /**
     * Activity stored by init and shared by every method: it supplies the GL thread for Lua
     * replies and the Context for notifications and the settings intent. It is static, so each
     * call to init replaces it for the whole process.
     */
    private static Cocos2dxActivity mContext;
    /**
     * Sender name put in front of every push text and the recall notice. If setUserName was never
     * called, Java string concatenation inserts the literal "null" in its place.
     */
    private static String pushName;

    /**
     * Id for the next local notification. It is incremented after each successful post, so every
     * notification gets its own id and stacks instead of replacing the previous one.
     */
    private static int notifyId = 1;

    private static RongIm instance;

    /**
     * Creates the singleton lazily on first call. The class keeps all of its state in static
     * fields, so the instance itself carries none.
     */
    public static RongIm getInstance() {
        if (instance == null) {
            instance = new RongIm();
        }
        return instance;
    }

    /**
     * Every reply to Lua goes through here. The Lua function is invoked inside a Runnable posted
     * with runOnGLThread, so it runs on the Cocos engine thread whatever thread the SDK callback
     * used. A null mContext (init not yet called) makes this throw.
     */
    private static void toCocos(final int listener, final String value) {
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, value);
            }
        });
    }

    /**
     * Cache of formatted messages keyed by String.valueOf(messageId), e.g. "57".
     * getMyConversationBean writes every sent, inserted and fetched message here, a later message
     * with the same id replaces the earlier one, and nothing in this class removes entries.
     */
    private static Map<String, Message> sendMessages = new HashMap<>();

    /**
     * Must be called once, with the running Cocos activity, before any call that reports to Lua.
     */
    public static void init(Cocos2dxActivity mContext){
        RongIm.mContext = mContext;
    }

    public static void setUserName(String pushName){
        RongIm.pushName = pushName;
    }

    /**
     * Lua listener handle stored by setReceiveListener; it is 0 until that is called.
     */
    public static int receiveListener = 0;

    public static void setReceiveListener(int listener){
        receiveListener = listener;
    }

    /**
     * Connects with the given token and answers "1" on success, or "0" on a rejected token or any
     * other connection error. The userId passed to onSuccess is not forwarded to Lua, and the
     * database-opened event is ignored.
     */
    public static void imConnect(final int listener, String token) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallbackEx() {
            @Override
            public void OnDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }

            /**
             * 连接成功
             *
             * @param userId 当前连接的 userId.
             */
            @Override
            public void onSuccess(String userId) {
                toCocos(listener, "1");
            }

            /**
             * 因为 Token 不正确而无法连接成功。
             */
            @Override
            public void onTokenIncorrect() {
                toCocos(listener, "0");
                ToastUtils.show("融云token错误");
            }

            /**
             * 连接错误。请参考 {@link RongIMClient.ErrorCode} 了解详情。
             *
             * @param e 错误值
             */
            @Override
            public void onError(RongIMClient.ErrorCode e) {
                toCocos(listener, "0");
                // A redirect error still sends "0" to Lua, but it is only logged, while every
                // other error code also shows a toast to the user.
                if (e == RongIMClient.ErrorCode.RC_CONN_REDIRECTED) {

                    LogUtil.d("融云连接31006重定向");
                } else {

                    ToastUtils.show("融云连接错误");
                }

            }
        });

    }

    /**
     * Logs out of the SDK with no reply to Lua.
     */
    public static void logoutIm() {
        RongIMClient.getInstance().logout();
    }

    /**
     * Maps Lua's type string to an SDK conversation type. "group", "chatroom" and "system" map to
     * their types; anything else, including "private", "" and null, maps to PRIVATE. Null is
     * swapped for "" first because a switch on a null String throws NullPointerException.
     */
    private static Conversation.ConversationType getConversationType(String type) {
        if (type == null) type = "";
        switch (type) {
            case "group":
                return Conversation.ConversationType.GROUP;
            case "chatroom":
                return Conversation.ConversationType.CHATROOM;
            case "system":
                return Conversation.ConversationType.SYSTEM;
            default:
                return Conversation.ConversationType.PRIVATE;
        }
    }

    /**
     * Sends a text message with extra as its tag. The push text is "<pushName>：<label>". Success
     * and failure both send Lua the same serialized bean, so Lua can only tell them apart by the
     * bean's readState, which is "failed" for FAILED or CANCELED status.
     */
    public static void sendTextMsg(final int listener, String extra, String content, String toUid, String type) {
        TextMessage textMessage = TextMessage.obtain(content);
        textMessage.setExtra(extra);

        String pushContent = pushName + "：";
        String pushMessage = "";

        // extra must be non-null, because a switch on a null String throws NullPointerException.
        // Example with pushName "A": extra "giftMsg" gives push "A：[礼物]", while extra "" with
        // content "hi" falls to the default branch and gives "A：hi".
        switch (textMessage.getExtra()) {
            case "giftMsg":
                pushMessage = "[礼物]";
                break;
            case "roomInvite":
                pushMessage = "[房间邀请]";
                break;
            case "changeBg":
                pushMessage = "[切换背景]";
                break;
            case "joinGroup":
                pushMessage = "[加入公会]";
                break;
            default:
                pushMessage = content;
                break;

        }
        pushContent = pushContent + pushMessage;
        // The push data argument is null, so only pushContent goes with the message.
        RongIMClient.getInstance().sendMessage(getConversationType(type), toUid, textMessage, pushContent, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                Gson gson = new Gson();
                toCocos(listener, gson.toJson(getMyConversationBean(message)));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Gson gson = new Gson();
                toCocos(listener, gson.toJson(getMyConversationBean(message)));
            }
        });
    }

    /**
     * Sends an image with a cover thumbnail; the push text is always "<pushName>：[图片]". Both paths
     * must be non-null. On failure, Lua gets the bean and the user also sees a toast.
     */
    public static void sendImgMsg(final int listener, String extra, String localPath, String cover, String toUid, String type) {
        Uri localUri;
        String pushText = pushName + "：[图片]";
        Uri coverUri;

        if (localPath.contains("file://")) {
            localUri = Uri.parse(localPath);
        } else {
            localUri = Uri.parse("file://" + localPath);
        }

        if (cover.contains("file://")) {
            coverUri = Uri.parse(cover);
        } else {
            coverUri = Uri.parse("file://" + cover);
        }
        ImageMessage imageMessage = ImageMessage.obtain(coverUri,localUri,true);
        imageMessage.setExtra(extra);
        RongIMClient.getInstance().sendImageMessage(getConversationType(type), toUid, imageMessage,  pushText, null, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Gson gson = new Gson();
                toCocos(listener, gson.toJson(getMyConversationBean(message)));
                ToastUtils.show("图片发送失败");
            }

            @Override
            public void onSuccess(Message message) {
                Gson gson = new Gson();
                toCocos(listener, gson.toJson(getMyConversationBean(message)));
            }

            // Upload progress is ignored, so Lua hears only the final success or error.
            @Override
            public void onProgress(Message message, int i) {

            }


        });
    }


    public static void sendVoiceMsg(final int listener, String extra, String voicePath, int voiceDuration, String toUid, String type) {
        Uri localUri = Uri.parse("file://" + voicePath);
        String pushText = pushName + "：[语音]";
        HQVoiceMessage message = HQVoiceMessage.obtain(localUri,voiceDuration);
        message.setExtra(extra);

        RongIMClient.getInstance().sendMessage(getConversationType(type), toUid, message, pushText, null,  new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                Gson gson = new Gson();
                toCocos(listener, gson.toJson(getMyConversationBean(message)));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Gson gson = new Gson();
                toCocos(listener, gson.toJson(getMyConversationBean(message)));
                ToastUtils.show("语音发送失败");
            }


        });
    }

    /**
     * Sends a command message, always in a PRIVATE conversation. extra becomes the command name
     * and data its payload, which getMyMessageBean later reads back through getName and getData.
     * The push text is fixed, and the push data is "" rather than null.
     */
    public static void sendCommandMsg(final int listener, String extra, String data, String toUid) {
        CommandMessage commandMessage = CommandMessage.obtain(extra, data);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,toUid,commandMessage,
                "一条命令消息" + "：" +"一条命令消息","",
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        Gson gson = new Gson();
                        toCocos(listener, gson.toJson(getMyConversationBean(message)));
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Gson gson = new Gson();
                        toCocos(listener, gson.toJson(getMyConversationBean(message)));
                    }
                });
    }

    /**
     * Writes a text message into the local store as already sent; nothing is transmitted, and the
     * conversation type is always PRIVATE. Lua hears only on success, because onError is empty.
     */
    public static void insertOutgoingMsg(final int listener, String extra, String content, String toUid, String status, String timestamp) {
        TextMessage textMessage = TextMessage.obtain(content);
        textMessage.setExtra(extra);
        Message.SentStatus sentStatus;

        // "sent" maps to SENT and "read" to READ, while any other string, e.g. "failed", maps to
        // FAILED. A null status throws NullPointerException in the switch.
        switch (status) {
            case "sent":
                sentStatus = Message.SentStatus.SENT;
                break;
            case "read":
                sentStatus = Message.SentStatus.READ;
                break;
            default:
                sentStatus = Message.SentStatus.FAILED;
                break;
        }
        // timestamp is parsed with Long.parseLong before the SDK call, so a non-numeric string
        // throws NumberFormatException and nothing is inserted.
        RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, toUid, sentStatus, textMessage, Long.parseLong(timestamp), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                Gson gson = new Gson();
                toCocos(listener, gson.toJson(getMyConversationBean(message)));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Fetches the single SYSTEM conversation whose target id is the type argument. Lua always gets
     * a JSON array: "[]" when the conversation is missing, the SDK fails, or its latest message
     * content is null; otherwise a one-element list.
     */
    public static void getConversationSystem(final int listener, String type) {
        // The list and Gson are created before the asynchronous call so that both callbacks can
        // capture them and send "[]" on the early-exit paths.
        List<ConversationListBean> currentConversationList = new ArrayList<>();
        Gson gson = new Gson();
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.SYSTEM, type, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    toCocos(listener, gson.toJson(currentConversationList));
                    return;
                }
                MessageContent messageConversationContent = conversation.getLatestMessage();
                String conversationUid = "";
                // conversationUid is "" and goes in as the direction argument, so the last-message
                // bean always has an empty direction, not "send" or "receive".
                MessageBean lastMessage = getMyMessageBean(messageConversationContent, conversationUid);
                String conversationTypeName = "";
                // A conversation type not listed here leaves conversationTypeName as "".
                switch (conversation.getConversationType()) {
                    case PRIVATE:
                        conversationTypeName = Conversation.ConversationType.PRIVATE.getName();
                        break;
                    case GROUP:
                        conversationTypeName = Conversation.ConversationType.GROUP.getName();
                        break;
                    case CHATROOM:
                        conversationTypeName = Conversation.ConversationType.CHATROOM.getName();
                        break;
                    case SYSTEM:
                        conversationTypeName = Conversation.ConversationType.SYSTEM.getName();
                        break;
                    default:
                        break;
                }

                // "1" only for NOTIFY; any other status, such as DO_NOT_DISTURB, becomes "0".
                String noticeStatus = "1";

                if (conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.NOTIFY) {
                    noticeStatus = "1";
                } else {
                    noticeStatus = "0";
                }
                // Conversations whose latest content is null get no entry, so the empty list is
                // what Lua receives.
                if (lastMessage != null) {
                    ConversationListBean tempConversation = new ConversationListBean(
                            conversation.getTargetId(), //  属性 targetId 所属会话的id
                            conversation.getConversationTitle(),    //  属性 title 会话标题
                            conversation.getUnreadMessageCount(), //  属性 未读消息数
                            conversation.isTop(),   //  属性 top 当前conversation是否置顶
                            conversation.getReceivedTime(), //  属性 receivedTime 接受时间戳
                            conversation.getSentTime(), //  属性 sentTime 发送时间戳
                            conversation.getLatestMessageId(),  //  属性 latestMessageId 最新发送消息的messageID
                            conversationTypeName, //  属性 conversationType 会话类型
                            conversation.getSenderUserId(), //  属性 senderUserId 消息发送者的userID
                            noticeStatus,   //  属性 notificationStatus是否屏蔽
                            lastMessage
                    );
                    currentConversationList.add(tempConversation);
                }
                toCocos(listener, gson.toJson(currentConversationList));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                toCocos(listener, gson.toJson(currentConversationList));
            }
        });
    }

    /**
     * Returns one page of PRIVATE and GROUP conversations as a JSON array of ConversationListBean;
     * page and scrollId are passed to the SDK unchanged. Errors and a null result both answer
     * "[]".
     */
    public static void getConversationListByPage(final int listener, int page, int scrollId) {
        List<ConversationListBean> currentConversationList = new ArrayList<>();
        Gson gson = new Gson();
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {

            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations == null) {
                    toCocos(listener, gson.toJson(currentConversationList));
                    return;
                }
                for (int i = 0; i < conversations.size(); i++) {
                    MessageContent messageConversationContent = conversations.get(i).getLatestMessage();
                    String conversationUid = "";
                    // As in getConversationSystem, the direction passed is "" for every
                    // conversation's last message.
                    MessageBean lastMessage = getMyMessageBean(messageConversationContent, conversationUid);
                    String conversationTypeName = "";
                    switch (conversations.get(i).getConversationType()) {
                        case PRIVATE:
                            conversationTypeName = Conversation.ConversationType.PRIVATE.getName();
                            break;
                        case GROUP:
                            conversationTypeName = Conversation.ConversationType.GROUP.getName();
                            break;
                        case CHATROOM:
                            conversationTypeName = Conversation.ConversationType.CHATROOM.getName();
                            break;
                        case SYSTEM:
                            conversationTypeName = Conversation.ConversationType.SYSTEM.getName();
                            break;
                        default:
                            break;
                    }

                    String noticeStatus = "1";

                    if (conversations.get(i).getNotificationStatus() == Conversation.ConversationNotificationStatus.NOTIFY) {
                        noticeStatus = "1";
                    } else {
                        noticeStatus = "0";
                    }
                    // Conversations whose latest content is null are skipped, so the list can be
                    // shorter than the page the SDK returned.
                    if (lastMessage != null) {
                        ConversationListBean tempConversation = new ConversationListBean(
                                conversations.get(i).getTargetId(), //  属性 targetId 所属会话的id
                                conversations.get(i).getConversationTitle(),    //  属性 title 会话标题
                                conversations.get(i).getUnreadMessageCount(), //  属性 未读消息数
                                conversations.get(i).isTop(),   //  属性 top 当前conversation是否置顶
                                conversations.get(i).getReceivedTime(), //  属性 receivedTime 接受时间戳
                                conversations.get(i).getSentTime(), //  属性 sentTime 发送时间戳
                                conversations.get(i).getLatestMessageId(),  //  属性 latestMessageId 最新发送消息的messageID
                                conversationTypeName, //  属性 conversationType 会话类型
                                conversations.get(i).getSenderUserId(), //  属性 senderUserId 消息发送者的userID
                                noticeStatus,   //  属性 notificationStatus是否屏蔽
                                lastMessage
                        );
                        currentConversationList.add(tempConversation);
                    }
                }
                toCocos(listener, gson.toJson(currentConversationList));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                toCocos(listener, gson.toJson(currentConversationList));
            }
        }, page, scrollId, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    /**
     * Looks up the conversation only to pick an anchor for getHistoryMessages, which then sends
     * the reply. Example: latest message id 120 gives anchor 122; a null conversation leaves -1.
     * Only a failed lookup answers directly, with "[]".
     */
    public static void getHistoryMessagesFirst(final int listener, int numbers, String toUid, String type) {
        List<ConversationBean> currentMessageList = new ArrayList<>();
        Gson gson = new Gson();
        RongIMClient.getInstance().getConversation(getConversationType(type), toUid, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                int timestamp = -1;
                if (conversation != null) {
                    // The value named timestamp is a message id plus 2, not a time.
                    timestamp = conversation.getLatestMessageId() + 2;
                }

                getHistoryMessages(listener, numbers, toUid, type, timestamp);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, gson.toJson(currentMessageList));
            }
        });

    }

    /**
     * Fetches up to numbers messages around the given anchor and sends them as a JSON array of
     * ConversationBean. Messages with null content are dropped, and null results or errors send
     * "[]". As a side effect, every fetched message lands in sendMessages.
     */
    public static void getHistoryMessages(final int listener, int numbers, String toUid, String type, int timestamp) {
        List<ConversationBean> currentMessageList = new ArrayList<>();
        Gson gson = new Gson();

        RongIMClient.getInstance().getHistoryMessages(getConversationType(type), toUid, timestamp, numbers, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages == null) {
                    toCocos(listener, gson.toJson(currentMessageList));
                    return;
                }
                for (int i = 0; i < messages.size(); i++) {
                    ConversationBean temp = getMyConversationBean(messages.get(i));
                    if (temp != null) {
                        currentMessageList.add(temp);
                    }
                }
                toCocos(listener, gson.toJson(currentMessageList));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                toCocos(listener, gson.toJson(currentMessageList));
            }
        });
    }

    /**
     * Answers "1" whenever the SDK call succeeds, without looking at the returned Boolean, and "0"
     * on error.
     */
    public static void setConversationToTop(final int listener, String type, String toUid, boolean state) {
        RongIMClient.getInstance().setConversationToTop(getConversationType(type), toUid, state, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                toCocos(listener, "1");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");
            }
        });

    }

    /**
     * true means NOTIFY and false means DO_NOT_DISTURB. Lua gets "1" or "0" depending only on
     * whether the SDK call succeeded.
     */
    public static void setConversationNotificationStatus(final int listener, String type, String toUid, boolean state) {
        Conversation.ConversationNotificationStatus noticeState;
        if (state) {
            noticeState = Conversation.ConversationNotificationStatus.NOTIFY;
        } else {
            noticeState = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        }
        RongIMClient.getInstance().setConversationNotificationStatus(getConversationType(type), toUid, noticeState, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                toCocos(listener, "1");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");
            }
        });
    }

    /**
     * Sends the total unread count as a decimal string, e.g. "7". On error the listener is never
     * called.
     */
    public static void getUnReadNumAll(final int listener) {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                toCocos(listener, integer.toString());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Unread count of one SYSTEM conversation. A negative value is clamped to "0", and an error
     * leaves the listener uncalled.
     */
    public static void getSystemUnReadNumById(final int listener, String toUid) {
        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.SYSTEM, toUid, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (integer < 0) {
                    integer = 0;
                }
                toCocos(listener, integer.toString());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Combined unread count of all PRIVATE and GROUP conversations, with negatives clamped to 0.
     * Errors send nothing.
     */
    public static void getPrivateUnReadNum(final int listener) {
        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};
        RongIMClient.getInstance().getUnreadCount(conversationTypes, false, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (integer < 0) {
                    integer = 0;
                }
                toCocos(listener, integer.toString());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Marks a conversation as read. Unlike setConversationToTop, the reply follows the returned
     * Boolean, so a false result also gives "0".
     */
    public static void cleanUnReadMsgNum(final int listener, String toUid, String type) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(getConversationType(type), toUid, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                toCocos(listener, aBoolean ? "1" : "0");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");
            }
        });
    }

    /**
     * Same as cleanUnReadMsgNum, but always for a SYSTEM conversation.
     */
    public static void cleanSystemUnReadMsgNum(final int listener, String toUid) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, toUid, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                toCocos(listener, aBoolean ? "1" : "0");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");
            }
        });
    }

    /**
     * Fires the read receipt with no callback and answers "1" immediately, so "1" does not mean
     * the receipt was delivered. The conversation type is always PRIVATE. A non-numeric timestamp
     * throws NumberFormatException before any reply.
     */
    public static void sendReadReceiptMessage(final int listener, String toUid, String timestamp) {
        RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, toUid, Long.parseLong(timestamp));
        toCocos(listener, "1");
    }

    /**
     * Deletes every message in the given conversation; the reply follows the returned Boolean.
     */
    public static void deleteMessages(final int listener, String type, String toUid) {
        RongIMClient.getInstance().deleteMessages(getConversationType(type), toUid, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                toCocos(listener, aBoolean ? "1" : "0");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");
            }
        });
    }

    /**
     * Answers "1" or "0" depending on whether the SDK accepted the blacklist addition.
     */
    public static void addBlackList(final int listener, String userid) {
        RongIMClient.getInstance().addToBlacklist(userid, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                toCocos(listener, "1");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");
            }
        });
    }

    /**
     * Same reply convention as addBlackList; an error is also written to the Android log with the
     * error code.
     */
    public static void removeBlackList(final int listener, String userid) {
        RongIMClient.getInstance().removeFromBlacklist(userid, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                toCocos(listener, "1");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");
                Log.e("FlutterChannelIMLib", errorCode + "");
            }
        });
    }

    /**
     * The timestamp argument is treated as a message id. The SDK is asked for one history message
     * below timestamp + 1, e.g. 57 gives anchor 58. If none comes back, the sendMessages cache is
     * tried under key "57". Lua gets "57" after a successful recall, "" when the message is not
     * found or the recall fails, and "0" when the lookup itself errors.
     */
    public static void recallMessage(final int listener, String type, String toUid, int timestamp) {
        RongIMClient.getInstance().getHistoryMessages(getConversationType(type), toUid, timestamp + 1, 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                Message msg;
                if (list == null || list.size() <= 0) {
                    msg = sendMessages.get(String.valueOf(timestamp));
                    if (msg == null) {
                        toCocos(listener, "");
                        return;
                    }
                } else {
                    msg = list.get(0);
                }
                // The recall notice sent as push text is "<pushName>撤回了一条消息".
                String pushText = pushName + "撤回了一条消息";

                RongIMClient.getInstance().recallMessage(msg, pushText, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
                    @Override
                    public void onSuccess(RecallNotificationMessage recallNotificationMessage) {
                        toCocos(listener, timestamp + "");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        toCocos(listener, "");
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");
            }
        });
    }

    /**
     * Joins a chat room that must already exist and answers "1" or "0"; joinChatRoom below differs
     * only in the SDK method it calls.
     */
    public static void joinExistChatRoom(final int listener, String chatRoomUid) {
        RongIMClient.getInstance().joinExistChatRoom(chatRoomUid, 50, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                toCocos(listener, "1");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");
            }
        });
    }

    public static void joinChatRoom(final int listener, String chatRoomUid) {
        RongIMClient.getInstance().joinChatRoom(chatRoomUid, 50, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                toCocos(listener, "1");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");
            }
        });
    }

    /**
     * Leaves the chat room and answers "1" on success or "0" on error.
     */
    public static void quitChatRoom(final int listener, String chatRoomUid) {
        RongIMClient.getInstance().quitChatRoom(chatRoomUid, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                toCocos(listener, "1");

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");

            }
        });
    }

    /**
     * Fetches a page of chat-room history starting from recordTime in descending time order, with
     * fixed SDK arguments. The timeStamp the SDK returns with the page is not forwarded, so Lua
     * receives only the JSON array of beans, or "[]" on null or error.
     */
    public static void getChatroomHistoryMessages(final int listener, String targetId, long recordTime) {
        List<ConversationBean> currentMessageList = new ArrayList<>();
        Gson gson = new Gson();
        RongIMClient.getInstance().getChatroomHistoryMessages(targetId, recordTime, 10, RongIMClient.TimestampOrder.RC_TIMESTAMP_DESC, new IRongCallback.IChatRoomHistoryMessageCallback() {
            @Override
            public void onSuccess(List<Message> messages, long timeStamp) {
                if (messages == null) {
                    toCocos(listener, gson.toJson(currentMessageList));
                    return;
                }
                for (int i = 0; i < messages.size(); i++) {
                    ConversationBean temp = getMyConversationBean(messages.get(i));
                    if (temp != null) {
                        currentMessageList.add(temp);
                    }
                }
                toCocos(listener, gson.toJson(currentMessageList));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, gson.toJson(currentMessageList));
            }
        });
    }

    /**
     * The int named timestamp is used as a message id and deleted alone. Success answers "1"
     * without reading the Boolean, and the message stays in the sendMessages cache.
     */
    public static void deleteMsg(final int listener, int timestamp) {
        int[] messageIds;
        messageIds = new int[]{timestamp};
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                toCocos(listener, "1");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                toCocos(listener, "0");
            }
        });
    }

    public static void getNotification(final int listener){
        // Reports whether the app's notifications are enabled as "1" or "0", synchronously through
        // the GL thread.
        toCocos(listener, NotificationManagerCompat.from(mContext).areNotificationsEnabled() ? "1" : "0");
    }
    /**
     * 跳转系统设置
     */
    public static void goNotificationSetting() {
        // ACTION_SETTINGS opens the device's main settings screen, not an app-specific page. It is
        // started from the activity, so no new-task flag is added.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        mContext.startActivity(intent);
    }

    /**
     * Posts a notification with the given title and body on the "chat" channel, but only when
     * ActivityLifecycleCallback.isFront is false. Unlike the Message overload, nothing here
     * catches an exception from building or posting.
     */
    public static void sendChatNotify(String title,String body){
        if (!ActivityLifecycleCallback.isFront) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new NotificationCompat.Builder(mContext, "chat")
                    .setContentTitle(title)
                    .setContentText(body)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setNumber(1).build();
            notificationManager.notify(notifyId, notification);
            ++notifyId;
        }
    }


    /**
     * Picks a one-line summary for an incoming message and posts it under a fixed title, only
     * while the app is not in the foreground. Any case that leaves the summary null or empty posts
     * nothing, which covers CHATROOM messages, GROUP messages other than joinGroup, and content
     * types without a branch.
     */
    public static void sendChatNotify(Message message){
        if (!ActivityLifecycleCallback.isFront){
            String subTitle = "";

            if (message.getConversationType() == Conversation.ConversationType.SYSTEM){
                if (message.getContent() instanceof TextMessage){
                    TextMessage textMessage = (TextMessage) message.getContent();
                    String content = textMessage.getContent();
                    // System text is expected to be JSON. Example: {"title":"T"} gives "" from
                    // optString("content"), so the summary falls back to "T". If both keys are
                    // missing, getString throws, the exception is caught, the summary stays "",
                    // and no notification is posted. Non-JSON text ends the same way.
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        subTitle = jsonObject.optString("content");
                        if (subTitle.isEmpty()){
                            subTitle = jsonObject.getString("title");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else if (message.getConversationType() == Conversation.ConversationType.GROUP){
                if (message.getContent() instanceof TextMessage
                        && "joinGroup".equals(((TextMessage) message.getContent()).getExtra())){
                    subTitle = "新人报道，欢迎入会！";
                }
            }else if (message.getConversationType() == Conversation.ConversationType.PRIVATE){
                if (message.getContent() instanceof TextMessage){

                    // The extra "roomInvite" and "pakSend" tags get fixed labels; any other extra,
                    // or none, shows the message text itself.
                    if (((TextMessage) message.getContent()).getExtra()!=null){
                        if (((TextMessage) message.getContent()).getExtra().equals("roomInvite")){
                            subTitle = "[房间邀请]";
                        }else if (((TextMessage) message.getContent()).getExtra().equals("pakSend")){
                            subTitle = "[装扮礼物]";
                        }else {
                            subTitle = ((TextMessage)message.getContent()).getContent();
                        }
                    }else {
                        subTitle = ((TextMessage)message.getContent()).getContent();

                    }

                }else if (message.getContent() instanceof ImageMessage){
                    subTitle = "[图片]";
                }else if (message.getContent() instanceof HQVoiceMessage){
                    subTitle = "[语音]";
                }
            }
            // A private text message whose content is null leaves the summary null, and it is
            // dropped here.
            if(subTitle==null){
                return;
            }
            if (subTitle.isEmpty()){
                return;
            }

            // Any exception from the notification service or builder is printed and swallowed.
            // notifyId is then not incremented, because the increment follows notify.
            try{
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new NotificationCompat.Builder(mContext, "chat")
                        .setContentTitle("uni语音")
                        .setContentText(subTitle)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                        .setAutoCancel(true)
                        .setNumber(1)
                        .build();
                notificationManager.notify(notifyId, notification);
                ++notifyId;
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    }
    /**
     * 一个融云会话体，格式包装
     *
     * @param message 一个融云会话体
     * @return 为null时过滤此会话
     */
    private static ConversationBean getMyConversationBean(Message message) {

        // Every message formatted here is cached before anything else, even one whose content is
        // null and gets filtered out, so recallMessage can find it later by id.
        sendMessages.put(String.valueOf(message.getMessageId()), message);
        String readState = "";
        String sendState = "";
        String senderUserId = "";
        String sendDirection = "";
        String type = "";
        String imId = "";
        // READ and SENT keep their names, and FAILED and CANCELED both become "failed". Any other
        // status, e.g. a message still sending, leaves readState as "".
        if (message.getSentStatus() == Message.SentStatus.READ) {
            readState = "read";
        } else if (message.getSentStatus() == Message.SentStatus.SENT) {
            readState = "sent";
        } else if (message.getSentStatus() == Message.SentStatus.FAILED
                || message.getSentStatus() == Message.SentStatus.CANCELED) {
            readState = "failed";
        }

        // Any direction other than RECEIVE counts as "send".
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            sendDirection = "receive";
        } else {
            sendDirection = "send";
        }

        if (message.getSenderUserId() != null) {
            senderUserId = message.getSenderUserId();
        }

        // A conversation type not listed leaves type as "".
        switch (message.getConversationType()) {
            case PRIVATE:
                type = Conversation.ConversationType.PRIVATE.getName();
                break;
            case GROUP:
                type = Conversation.ConversationType.GROUP.getName();
                break;
            case CHATROOM:
                type = Conversation.ConversationType.CHATROOM.getName();
                break;
            case SYSTEM:
                type = Conversation.ConversationType.SYSTEM.getName();
                break;
            default:
                break;
        }


        // Null content yields a null MessageBean, and then this method returns null so the callers
        // skip the message.
        MessageBean tempMessage = getMyMessageBean(message.getContent(), sendDirection);

        // imId stays "" when the message has no UId yet.
        if (message.getUId() != null) {
            imId = message.getUId();
        }

        if (tempMessage != null) {
            return new ConversationBean(
                    message.getTargetId(),  //  融云的会话id
                    message.getMessageId(), //  融云的消息id
                    imId,  //  融云消息的唯一Uuid
                    message.getReceivedTime(),  //  融云收到消息的时间戳
                    message.getSentTime(),  //  融云发送消息的时间戳
                    message.getReadTime(),  //  融云的已读消息时间戳
                    sendDirection,  //  往返消息
                    readState,  //  发送状态
                    senderUserId,   //  会话内消息发送者的id
                    type,   //  会话类型
                    tempMessage //  会话内容
            );
        }
        return null;
    }

    /**
     * 一个融云会话体（的体），格式包装
     *
     * @return 为null时过滤此会话
     */
    private static MessageBean getMyMessageBean(MessageContent messageBody, String sendDirection) {
        // Picks a MessageBean constructor by the content's runtime class and replaces null fields
        // with "". instanceof is false for null, so null content reaches the messageBody == null
        // branch and returns null. Content of any other class becomes a text bean reading "未知消息",
        // so Lua can still show a row for it.
        MessageBean finalMessage;
        if (messageBody instanceof TextMessage) {
            TextMessage message = (TextMessage) messageBody;
            String extra = "";
            String content = "";
            if (message.getExtra() != null) {
                extra = message.getExtra();
            }
            if (message.getContent() != null) {
                content = message.getContent();
            }
            finalMessage = new MessageBean(extra, content, sendDirection);
        } else if (messageBody instanceof ImageMessage) {
            ImageMessage message = (ImageMessage) messageBody;
            String extra = "";
            String remoteUri = "";  //  远程图片路径
            String thumUri = "";    //  远程缩略图路径
            String localUri = "";   //  本地操作的图片的路径
            if (message.getExtra() != null) {
                extra = message.getExtra();
            }
            if (message.getRemoteUri() != null) {
                remoteUri = message.getRemoteUri().toString();
            }
            if (message.getThumUri() != null) {
                thumUri = message.getThumUri().toString();
            }
            if (message.getLocalUri() != null) {
                localUri = message.getLocalUri().toString();
            }

            finalMessage = new MessageBean(
                    extra,
                    remoteUri,
                    localUri,
                    thumUri,
                    sendDirection
            );
        } else if (messageBody instanceof HQVoiceMessage) {
            HQVoiceMessage message = (HQVoiceMessage) messageBody;
            String extra = "";
            String localPath = "";
            if (message.getExtra() != null) {
                extra = message.getExtra();
            }
            if (message.getLocalPath() != null) {
                // The local path is converted with toString, and the voice bean also carries the
                // duration.
                localPath = message.getLocalPath().toString();
            }
            finalMessage = new MessageBean(
                    extra,
                    localPath,
                    message.getDuration(),
                    sendDirection
            );
        } else if (messageBody instanceof CommandMessage) {
            CommandMessage message = (CommandMessage)messageBody;
            // A command bean carries the command name and data as they were set by sendCommandMsg.
            finalMessage = new MessageBean(1,
                    message.getName(),
                    message.getData(),
                    sendDirection
            );
        } else if (messageBody instanceof RecallNotificationMessage) {
            // A recall notice carries only the direction; Lua gets no recalled content.
            finalMessage = new MessageBean(
                    sendDirection

            );
        } else if (messageBody == null) {
            return null;
        } else {

            finalMessage = new MessageBean(
                    "",
                    "未知消息",
                    sendDirection

            );
        }
        return finalMessage;
    }
}
