/*
 * Tests the floating room window against a local user-data server and the IM client. @Before
 * registers three users, connects as one of them and sends a text to each of the other two, so two
 * conversations exist. It then gives FloatingView the server URL and the room details and sets the
 * static mic flag, all before the window is built. @After closes the window and the server.
 */
package com.ds.voicechat.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ds.voicechat.R;
import com.ds.voicechat.bean.FloatingConversation;
import com.ds.voicechat.cocos.FloatingView;
import com.ds.voicechat.cocos.RongIm;
import com.ds.voicechat.view.adapter.FloatingHeadAdapter;

import appserver.UserDataServer;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.cocos2dx.utils.EmojiInputAdapter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.ds.voicechat.MainHost;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class FloatingViewActivityTest extends MainHost {

    private ActivityController<FloatingViewActivity> window;
    private UserDataServer server;

    @Before
    public void openTheWindow() throws Exception {
        server = new UserDataServer();
        server.putUser("fv_ann", "Ann", "", "");
        // Only this user has a fourth value, and the head list shows it in place of the name.
        server.putUser("fv_bo", "Bo", "", "Bobby");
        server.putUser("fv_me", "Me", "", "");
        RongIm.imConnect(1, "fv_me");
        RongIm.sendTextMsg(2, "", "hi ann", "fv_ann", "private");
        RongIm.sendTextMsg(3, "", "hi bo", "fv_bo", "private");
        // Set before the window is built, because the window reads them when it opens.
        FloatingView.setUserInfo(server.url(), "fv_me", "token");
        FloatingView.setRoomInfo("Room A", "", "hot", "88", "66");
        // The flag is static and a test below clears it, so it is set again before every window.
        FloatingViewActivity.isOpenMic = true;
        window = Robolectric.buildActivity(FloatingViewActivity.class).setup();
    }

    @After
    public void close() {
        window.pause().stop().destroy();
        server.close();
    }

    @Test
    public void showsRoomAndConversationsAndSendsText() throws Exception {
        FloatingViewActivity activity = window.get();
        assertEquals("Room A", ((TextView) activity.findViewById(R.id.room_name)).getText().toString());
        // The room id text is built as "[<third value>]ID:<fourth value>" from the setRoomInfo
        // arguments.
        assertEquals("[hot]ID:88", ((TextView) activity.findViewById(R.id.room_id)).getText().toString());
        FloatingHeadAdapter heads = (FloatingHeadAdapter) ((RecyclerView) activity.findViewById(R.id.head_list)).getAdapter();
        // Names arrive only after the server answers, so await polls until the first entry has a
        // non-empty name.
        await(() -> !heads.getData().isEmpty() && !heads.getData().get(0).getName().isEmpty());
        List<String> names = new ArrayList<>();
        for (FloatingConversation c : heads.getData()) {
            names.add(c.getName());
        }
        // The order is the reverse of the sends in @Before: the latest conversation comes first.
        assertEquals(List.of("Bobby", "Ann"), names);

        EditText edit = activity.findViewById(R.id.edit_text);
        edit.setText("see you");
        // The typed text goes to the conversation with fv_bo, which the history read below checks.
        activity.findViewById(R.id.emoji_send).performClick();
        List<Message> stored = new ArrayList<>();
        // An oldest id of -1 with a count of 1 asks for the latest message; the assertion relies
        // on the callback having run before it.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "fv_bo", -1, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        stored.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        assertEquals("see you", ((TextMessage) stored.get(0).getContent()).getContent());
        // A successful send empties the input field.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void tappedEmojiLandsInTheTextAsItsToken() {
        FloatingViewActivity activity = window.get();
        RecyclerView emojis = activity.findViewById(R.id.emoji_recycler);
        EmojiInputAdapter adapter = (EmojiInputAdapter) emojis.getAdapter();
        // Clicking emoji 3 inserts the token [emoji3] with one ImageSpan over it, so the field
        // shows an image while its text keeps the token.
        adapter.getOnItemClickListener().onItemClick(adapter, emojis, 3);
        EditText edit = activity.findViewById(R.id.edit_text);
        assertEquals("[emoji3]", edit.getText().toString());
        assertEquals(1, ((Spanned) edit.getText()).getSpans(0, edit.length(), ImageSpan.class).length);
    }

    @Test
    public void micButtonChangesTheRoleAndTheIconFollows() {
        ImageView mic = window.get().findViewById(R.id.room_mic);
        assertEquals(R.drawable.mic_open, shadowOf(mic.getDrawable()).getCreatedFromResId());
        mic.performClick();
        // 10 ms of looper time lets the posted role change finish before the flag and the icon are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(false, FloatingViewActivity.isOpenMic);
        assertEquals(R.drawable.mic_close, shadowOf(mic.getDrawable()).getCreatedFromResId());
    }
}
