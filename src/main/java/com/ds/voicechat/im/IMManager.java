/*
 * Connects the Rong IM client to Lua scripts. init stores the activity, sets the push config, and
 * initializes the client with an app key chosen by package name. It then registers listeners for
 * received messages, read receipts and recalls. Each of these events is converted to JSON by
 * sendMessageToCocos and sent on the GL thread to the Lua function in RongIm.receiveListener, and
 * the raw Message is also posted to EventBus. A received message from someone else, outside
 * chatrooms, also triggers a notification-status lookup, and its result goes to the same Lua
 * function as "1" or "0".
 */
package com.ds.voicechat.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ds.voicechat.cocos.RongIm;
import com.ds.voicechat.utils.SystemUtil;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.greenrobot.eventbus.EventBus;

public class IMManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static IMManager instance = null;
    private Cocos2dxActivity mContext;
    /**
     * The last fetched notification status. It is written in the status callback and then sent on
     * to Lua.
     */
    private boolean isNotify;

    private IMManager() {

    }

    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }


    /**
     * The activity is stored first because every send to Lua runs through it. The client is
     * initialized before the listeners are registered.
     */
    public void init(Application application, Cocos2dxActivity activity) {
        this.mContext = activity;
        initRongIM(application);
        initMessageAndTemplate();
        initOnReceiveMessage(mContext);
        initOnReadReceipt(mContext);
        initOnRecallMessage(mContext);
    }


    private void initRongIM(Context context) {
        // Push channels are configured globally before the client is initialized below.
        PushConfig config = new PushConfig.Builder().enableHWPush(true)
                .enableVivoPush(true)
                .enableOppoPush("YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET")
                .enableMiPush("YOUR_MI_APP_ID", "YOUR_MI_APP_KEY").build();
        RongPushClient.setPushConfig(config);
        // These specific builds use a separate app key
        if (Objects.equals(SystemUtil.packageName(context), "11.11.11")) {
            RongIMClient.init(context, "YOUR_RONG_APP_KEY_2", true);
        } else if (Objects.equals(SystemUtil.packageName(context), "80.80.80.80")) {
            RongIMClient.init(context, "YOUR_RONG_APP_KEY_2", true);
        } else if (Objects.equals(SystemUtil.packageName(context), "81.81.81")) {
            RongIMClient.init(context, "YOUR_RONG_APP_KEY_2", true);
        } else {
            RongIMClient.init(context, "YOUR_RONG_APP_KEY", true);
        }
    }


    private void initOnReceiveMessage(Activity activity) {
        // For every received message this returns true. In order, it sends JSON to Lua, posts the
        // Message on EventBus, and calls RongIm.sendChatNotify.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int i, boolean b, boolean b1) {
                sendMessageToCocos(message);
                EventBus.getDefault().post(message);
                RongIm.sendChatNotify(message);

                // Chatroom messages, and messages whose direction is SEND, skip the
                // notification-status lookup.
                if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {

                } else {
                    if (message.getMessageDirection() != Message.MessageDirection.SEND) {
                        getConversationNotificationStatus(message.getTargetId(), message.getConversationType(), activity);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Asynchronous. The result reaches Lua as a second call, separate from the message JSON. An
     * error is reported as "1", the same as notifications being on.
     */
    private void getConversationNotificationStatus(String targetId, Conversation.ConversationType type, Activity activity) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // NOTIFY gives true, and any other status gives false.
                isNotify = conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY;
                sendMsgToCocos(isNotify);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                sendMsgToCocos(true);
            }
        });

    }


    private void initOnReadReceipt(Activity activity) {
        // Read receipts are forwarded like messages. The receipt request and response callbacks do
        // nothing.
        RongIMClient.setReadReceiptListener(new RongIMClient.ReadReceiptListener() {
            @Override
            public void onReadReceiptReceived(Message message) {
                sendMessageToCocos(message);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onMessageReceiptRequest(Conversation.ConversationType conversationType, String s, String s1) {

            }

            @Override
            public void onMessageReceiptResponse(Conversation.ConversationType conversationType, String s, String s1, HashMap<String, Long> hashMap) {

            }
        });
    }

    private void initOnRecallMessage(Activity activity) {
        RongIMClient.setOnRecallMessageListener(new RongIMClient.OnRecallMessageListener() {
            @Override
            public boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage) {
                sendMessageToCocos(message);
                EventBus.getDefault().post(message);
                return false;
            }
        });
    }


    /**
     * Every event gets the same header fields. conversationType stays "" for types other than
     * PRIVATE, GROUP, CHATROOM and SYSTEM. Content types outside the six checked below produce no
     * call to Lua at all.
     */
    private void sendMessageToCocos(Message message) {
        Map<String, Object> map = new HashMap<>();
        map.put("targetId", message.getTargetId());
        map.put("UId", message.getUId());
        map.put("sentTime", message.getSentTime());
        map.put("receivedTime", message.getReceivedTime());
        map.put("messageId", message.getMessageId());
        map.put("senderUserId", message.getSenderUserId());
        // Any direction other than RECEIVE is reported as "send".
        map.put("messageDirection", message.getMessageDirection() == Message.MessageDirection.RECEIVE ? "receive" : "send");
        String conversationType = "";
        switch (message.getConversationType()) {
            case PRIVATE:
                conversationType = Conversation.ConversationType.PRIVATE.getName();
                break;
            case GROUP:
                conversationType = Conversation.ConversationType.GROUP.getName();
                break;
            case CHATROOM:
                conversationType = Conversation.ConversationType.CHATROOM.getName();
                break;
            case SYSTEM:
                conversationType = Conversation.ConversationType.SYSTEM.getName();
                break;
        }
        map.put("conversationType", conversationType);
        Map<String, Object> content = new HashMap<>();
        if (message.getContent() instanceof TextMessage) {
            // A null extra is replaced with "", so the extra key always holds a string for text,
            // image and voice messages.
            if (((TextMessage) message.getContent()).getExtra() == null) {
                content.put("extra", "");
            } else {
                content.put("extra", ((TextMessage) message.getContent()).getExtra());
            }
            content.put("messageType", "text");
            content.put("content", ((TextMessage) message.getContent()).getContent());
            map.put("content", content);
            sendMsgToCocos(map);
        } else if (message.getContent() instanceof ImageMessage) {
            if (((ImageMessage) message.getContent()).getExtra() == null) {
                content.put("extra", "");
            } else {
                content.put("extra", ((ImageMessage) message.getContent()).getExtra());
            }
            content.put("messageType", "img");
            content.put("remoteUrl", ((ImageMessage) message.getContent()).getRemoteUri().toString());
            // localUrl is an empty string when there is no local uri.
            content.put("localUrl", ((ImageMessage) message.getContent()).getLocalUri() != null ? ((ImageMessage) message.getContent()).getLocalUri().toString() : "");
            content.put("thumUrl", ((ImageMessage) message.getContent()).getThumUri().toString());
            map.put("content", content);
            sendMsgToCocos(map);
        } else if (message.getContent() instanceof HQVoiceMessage) {
            if (((HQVoiceMessage) message.getContent()).getExtra() == null) {
                content.put("extra", "");
            } else {
                content.put("extra", ((HQVoiceMessage) message.getContent()).getExtra());
            }
            content.put("messageType", "voice");
            // voiceUrl comes from the local path and is "" when there is none. voiceDuration is
            // passed through unchanged.
            content.put("voiceUrl", ((HQVoiceMessage) message.getContent()).getLocalPath() != null ? ((HQVoiceMessage) message.getContent()).getLocalPath().toString() : "");
            content.put("voiceDuration", ((HQVoiceMessage) message.getContent()).getDuration());
            map.put("content", content);
            sendMsgToCocos(map);
        } else if (message.getContent() instanceof ReadReceiptMessage) {
            // Read receipts and recalls carry only the header fields and messageType.
            content.put("messageType", "readReceipt");
            map.put("content", content);
            sendMsgToCocos(map);
        } else if (message.getContent() instanceof CommandMessage) {
            content.put("messageType", "command");
            content.put("name", ((CommandMessage) message.getContent()).getName());
            content.put("data", ((CommandMessage) message.getContent()).getData());
            map.put("content", content);
            sendMsgToCocos(map);
        } else if (message.getContent() instanceof RecallNotificationMessage) {
            content.put("messageType", "recallMessage");
            map.put("content", content);
            sendMsgToCocos(map);
        }
    }


    /**
     * Sends the notification status as the string "1" or "0".
     */
    private void sendMsgToCocos(boolean notify) {
        mContext.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(RongIm.receiveListener, notify ? "1" : "0"));
    }

    /**
     * Gson turns the map, including the nested content map, into a JSON string on the GL thread
     * just before the Lua call.
     */
    private void sendMsgToCocos(Map<String, Object> map) {
        mContext.runOnGLThread(() -> {
            Gson gson = new Gson();
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(RongIm.receiveListener, gson.toJson(map));
        });
    }

    private void initMessageAndTemplate() {
    }


}
