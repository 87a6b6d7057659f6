/*
 * Drives the RongIm bridge through connect, send, conversation list, history, unread counts, the
 * receive listener, recall and the blacklist. Every call names a listener id, and the test reads
 * that id's answer with lua(id). Several checks depend on a message sent to one's own user id
 * coming back as a received message. That is how these tests get incoming traffic without a second
 * client.
 */
package com.ds.voicechat.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import io.rong.imlib.model.Message;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import com.ds.voicechat.MainHost;

import java.util.ArrayList;
import java.util.List;

public class RongImTest extends MainHost {

    @Test
    public void connectSendListHistoryUnreadAndClear() throws Exception {
        RongIm.imConnect(1, "alice");
        // "1" on the connect listener means the connection succeeded.
        assertEquals("1", lua(1));
        RongIm.setUserName("Alice");

        // The second argument is empty, and the text goes to a private conversation with the given
        // target id.
        RongIm.sendTextMsg(2, "", "hello bob", "bob", "private");
        JSONObject sent = new JSONObject(lua(2));
        assertEquals("sent", sent.getString("messageSendStatus"));
        assertEquals("hello bob", sent.getJSONObject("content").getString("content"));

        RongIm.getConversationListByPage(3, 0, 10);
        JSONArray conversations = new JSONArray(lua(3));
        assertEquals(1, conversations.length());
        assertEquals("bob", conversations.getJSONObject(0).getString("targetId"));
        // The single conversation's latest message id equals the id of the message just sent,
        // which ties the list entry to that send.
        assertEquals(sent.getInt("messageId"), conversations.getJSONObject(0).getInt("latestMessageId"));

        RongIm.getHistoryMessagesFirst(4, 10, "bob", "private");
        JSONArray history = new JSONArray(lua(4));
        assertEquals(1, history.length());
        assertEquals("hello bob", history.getJSONObject(0).getJSONObject("content").getString("content"));

        // A text to one's own id comes back as received and counts as unread; the earlier text to
        // the other user adds nothing, so the total is "1".
        RongIm.sendTextMsg(5, "", "note to self", "alice", "private");
        RongIm.getUnReadNumAll(6);
        assertEquals("1", lua(6));
        // Clearing that conversation answers "1", and after it the total drops to "0".
        RongIm.cleanUnReadMsgNum(7, "alice", "private");
        assertEquals("1", lua(7));
        RongIm.getUnReadNumAll(8);
        assertEquals("0", lua(8));
    }

    public static class Subscriber {
        /**
         * Collects every Message posted on the default EventBus while the subscriber is
         * registered.
         */
        final List<Message> messages = new ArrayList<>();

        @Subscribe
        public void onMessage(Message message) {
            messages.add(message);
        }
    }

    @Test
    public void receivedMessageReachesLuaEventBusAndBackgroundNotification() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        RongIm.setReceiveListener(10);
        RongIm.imConnect(11, "carol");
        // Pausing and stopping the host puts the app in the background, where a received message
        // is also shown as a system notification.
        main.pause().stop();

        // Sent to one's own id so it comes back through the receive listener registered on 10.
        RongIm.sendTextMsg(12, "", "ping", "carol", "private");
        List<String> received = new ArrayList<>();
        // The return value is ignored and the full list for listener 10 is read next, because that
        // listener gets more than one value.
        lua(10);
        received.addAll(Cocos2dxLuaJavaBridge.valuesFor(10));
        EventBus.getDefault().unregister(subscriber);

        // The first value is the received message as JSON, with direction "receive".
        JSONObject message = new JSONObject(received.get(0));
        assertEquals("receive", message.getString("messageDirection"));
        assertEquals("ping", message.getJSONObject("content").getString("content"));
        assertEquals("1", received.get(1));
        assertEquals(1, subscriber.messages.size());
        NotificationManager nm = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's text extra is the message body.
        assertEquals("ping", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
        // Brings the host back to resumed after the background part of the test.
        main.restart().resume();
    }

    @Test
    public void recallReplacesTheMessageAndReachesTheReceiver() throws Exception {
        RongIm.setReceiveListener(20);
        RongIm.imConnect(21, "dave");
        RongIm.sendTextMsg(22, "", "oops", "dave", "private");
        // The recall needs the message id from the send answer.
        int id = new JSONObject(lua(22)).getInt("messageId");

        RongIm.recallMessage(23, "private", "dave", id);
        // A successful recall answers with the id of the recalled message.
        assertEquals(String.valueOf(id), lua(23));
        // The receive listener sees the recall as a message whose content type is recallMessage.
        assertEquals("recallMessage", new JSONObject(lua(20)).getJSONObject("content").getString("messageType"));
        RongIm.getHistoryMessagesFirst(24, 10, "dave", "private");
        JSONArray history = new JSONArray(lua(24));
        // After the recall, every message in the history has recallMessage content, so the
        // original text is gone.
        for (int i = 0; i < history.length(); i++) {
            assertEquals("recallMessage", history.getJSONObject(i).getJSONObject("content").getString("messageType"));
        }

        // A recall with an unknown target and message id still answers, with an empty string.
        RongIm.recallMessage(25, "private", "nobody", 99999);
        assertEquals("", lua(25));
    }

    @Test
    public void blacklistRefusesBadUsersAndBlocksSending() throws Exception {
        RongIm.imConnect(30, "erin");
        // Blacklisting one's own id is refused with "0"; any other user is accepted with "1".
        RongIm.addBlackList(31, "erin");
        assertEquals("0", lua(31));
        RongIm.addBlackList(32, "frank");
        assertEquals("1", lua(32));
        // Sending to a blacklisted user still answers, with send status "failed".
        RongIm.sendTextMsg(33, "", "hi", "frank", "private");
        assertEquals("failed", new JSONObject(lua(33)).getString("messageSendStatus"));
        RongIm.removeBlackList(34, "frank");
        assertEquals("1", lua(34));
        // After logout, blacklist calls answer "0".
        RongIm.logoutIm();
        RongIm.addBlackList(35, "frank");
        assertEquals("0", lua(35));
        // Listener 36 was never used, so it has no values; answers are kept separately for each
        // listener id.
        assertTrue(Cocos2dxLuaJavaBridge.valuesFor(36).isEmpty());
    }
}
