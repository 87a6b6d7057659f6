/*
 * Shows a floating chat overlay that lists private IM conversations, pages through the selected
 * conversation's history, and sends text and image messages. The same screen also holds voice-room
 * controls that drive the shared RtcEngineUtils.mRtcEngine. Startup runs getHeadList, then
 * getUserData, then getMessageList for the first conversation. Incoming messages arrive through
 * EventBus in receiveMessage, and send callbacks feed that same method. The calls share state:
 * targetId names the open chat, latestMessageId is the history paging cursor and timeStamp is the
 * conversation paging cursor. The static isOpenMic and isOpenVoice flags hold the audio state.
 */
package com.ds.voicechat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ds.voicechat.R;
import com.ds.voicechat.bean.ClientRoleBean;
import com.ds.voicechat.bean.EmojiEntity;
import com.ds.voicechat.bean.FloatingConversation;
import com.ds.voicechat.bean.UserDataBean;
import com.ds.voicechat.bean.UserParentBean;
import com.ds.voicechat.cocos.FloatingView;
import com.ds.voicechat.cocos.MobileData;
import com.ds.voicechat.cocos.PictureSelector;
import com.ds.voicechat.cocos.RtcEngineUtils;
import com.ds.voicechat.ui.MainActivity;
import com.ds.voicechat.utils.glide.GlideUtils;
import com.ds.voicechat.view.adapter.FloatingConversationAdapter;
import com.ds.voicechat.view.adapter.FloatingHeadAdapter;
import com.ds.voicechat.view.adapter.RoomMsgAdapter;
import com.ds.voicechat.view.adapter.RoomSeatAdapter;
import com.ds.voicechat.view.adapter.ScrollBoundaryDeciderAdapter;
import com.ds.voicechat.widget.CustomLoadMoreView;
import com.ds.voicechat.widget.emojiEdit.SpanStringUtils;
import com.ds.voicechat.widget.photo.OnFileSelectedListener;
import com.ds.voicechat.widget.photo.SelectPhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.agora.rtc.RtcEngine;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.utils.EmojiInputAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Tapping outside the panel closes the activity. Emoji and photo panels take turns with the soft
 * keyboard. Choosing a head entry switches the chat, and message bubbles get time separators from
 * calTime.
 */
public class FloatingViewActivity extends Activity {
    private RecyclerView room_msg_recycler;
    private RecyclerView con_list;
    private FloatingConversationAdapter conAdapter;
    private TextView chat_name;

    private SelectPhotoView select_photo;
    private View touch_view;
    private View parent_layout;
    private EditText edit_text;
    private RelativeLayout emoji_parent;
    private LinearLayout black_view;
    private CardView emoji_send;
    private CardView emoji_del;
    private ImageView emoji_sel;
    private CardView photo_send;
    private ImageView img_sel;
    private RelativeLayout chat_title;
    private RelativeLayout room_title;
    private RelativeLayout room_head;
    private RelativeLayout select_photo_parent;
    private LinearLayout room_main_layout;
    private ImageView seat_1;
    private RecyclerView seat_recycler;
    private View selected_ku;
    /**
     * Static, so the value outlives this activity and is shared with any other instance;
     * getRtcStatus reads it to pick the mic icon.
     */
    public static boolean isOpenMic = true;
    /**
     * Static like isOpenMic; the room_voice click flips it, and getRtcStatus reads it when it
     * redraws the icon.
     */
    public static boolean isOpenVoice = true;
    private ImageView room_mic;
    private ImageView room_voice;

    private RefreshLayout refresh_layout;
    private ImageView room_home;
    private ImageView chat_home;

    /**
     * Backing list for headAdapter, filled page by page by getHeadList; the selection flag on each
     * entry drives the highlight.
     */
    private final List<FloatingConversation> headData = new ArrayList<>();
    private FloatingHeadAdapter headAdapter;
    /**
     * The target id of the open private chat; an empty string means none is selected yet, so no
     * conversation matches it in getHeadList.
     */
    private String targetId = "";
    /**
     * Paging cursor for history: -1 means the next getMessageList call is a fresh load that
     * replaces the list; any other value is the id of the oldest message shown, which starts the
     * next older page.
     */
    private int latestMessageId = -1;
    /**
     * Sent time of the last conversation in the previous page; 0 asks for the first page.
     */
    private long timeStamp = 0;
    /**
     * Delays the list refresh after a read receipt; onDestroy drops its pending posts so none run
     * after teardown.
     */
    private Handler readHandler = new Handler(Looper.myLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait and landscape use different layouts, but both must supply every id that
        // initView looks up.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_floating_vertical);
        } else {
            setContentView(R.layout.activity_floating_horizontal);
        }
        // initView must run before initAction, because initAction attaches listeners to
        // headAdapter and to views that initView creates.
        initView();
        initAction();
        initEdit();
        // true, true loads the first page from time 0, selects the first conversation and opens
        // its history.
        getHeadList(true, true);
        EventBus.getDefault().register(this);
        // Syncs the mic and speaker icons with the static flags, which may have been changed
        // before this activity opened.
        getRtcStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the delayed adapter refresh posted by receiveMessage, so it cannot touch the
        // adapter after destroy.
        readHandler.removeCallbacksAndMessages(null);
        readHandler = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a fade-out and no enter animation for the
        // screen underneath.
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView() {
        edit_text = findViewById(R.id.edit_text);
        touch_view = findViewById(R.id.touch_view);
        parent_layout = findViewById(R.id.parent_layout);
        emoji_parent = findViewById(R.id.emoji_parent);
        black_view = findViewById(R.id.black_view);
        emoji_send = findViewById(R.id.emoji_send);
        emoji_del = findViewById(R.id.emoji_del);
        emoji_sel = findViewById(R.id.emoji_sel);
        photo_send = findViewById(R.id.photo_send);
        img_sel = findViewById(R.id.img_sel);
        chat_title = findViewById(R.id.chat_title);
        chat_name = findViewById(R.id.chat_name);
        room_title = findViewById(R.id.room_title);
        room_head = findViewById(R.id.room_head);
        selected_ku = findViewById(R.id.selected_ku);
        room_mic = findViewById(R.id.room_mic);
        room_voice = findViewById(R.id.room_voice);
        room_home = findViewById(R.id.room_home);
        chat_home = findViewById(R.id.chat_home);
        room_main_layout = findViewById(R.id.room_main_layout);
        select_photo_parent = findViewById(R.id.select_photo_parent);
        select_photo = findViewById(R.id.select_photo);
        seat_1 = findViewById(R.id.seat_1);
        seat_recycler = findViewById(R.id.seat_recycler);
        room_msg_recycler = findViewById(R.id.room_msg_recycler);

        RecyclerView emoji_recycler = findViewById(R.id.emoji_recycler);
        List<EmojiEntity> emoList = new ArrayList<>();
        // Builds names emoji0 through emoji138 (139 entries); the same names go between brackets
        // in addEmoji.
        for (int i = 0; i < 139; i++) {
            emoList.add(new EmojiEntity("emoji" + i));
        }
        EmojiInputAdapter adapter = new EmojiInputAdapter(this, emoList);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            addEmoji(emoList.get(i));
        });
        // Eight emoji per row.
        emoji_recycler.setLayoutManager(new GridLayoutManager(this, 8));
        emoji_recycler.setAdapter(adapter);

        ImageView room_img = findViewById(R.id.room_img);
        TextView room_name = findViewById(R.id.room_name);
        TextView room_id = findViewById(R.id.room_id);
        // Room header data comes from static fields on FloatingView. The id line reads as
        // "[label]ID:id".
        GlideUtils.loadRoundImageSmall(this, PictureSelector.getFullUrl(FloatingView.roomImg), room_img);
        room_name.setText(FloatingView.roomName);
        room_id.setText("[" + FloatingView.roomLabel + "]ID:" + FloatingView.roomId);

        //头像列表
        RecyclerView head_list = findViewById(R.id.head_list);
        // New pages are loaded automatically when the user scrolls to the end; each load calls
        // getHeadList(false, false), which appends to headData.
        headAdapter = new FloatingHeadAdapter(this, headData);
        head_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        head_list.setAdapter(headAdapter);

        headAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        headAdapter.getLoadMoreModule().setEnableLoadMore(true);
        headAdapter.getLoadMoreModule().setAutoLoadMore(true);
        headAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> getHeadList(false, false));

        //消息列表
        ArrayList<Message> arrayList = new ArrayList<>();
        // The conversation list starts empty; getMessageList fills it through conAdapter.refresh
        // and conAdapter.insert.
        con_list = findViewById(R.id.listView);
        conAdapter = new FloatingConversationAdapter(this, arrayList);
        con_list.setLayoutManager(new LinearLayoutManager(this));
        con_list.setAdapter(conAdapter);
        // The message list is flipped vertically, and the refresh layout is flipped too, so the
        // footer's load-more gesture happens at the visual top. The footer arrow is flipped back
        // so it still points the right way.
        con_list.setScaleY(-1);
        ClassicsFooter footer = findViewById(R.id.footer);
        ImageView imageView = footer.findViewById(ClassicsFooter.ID_IMAGE_ARROW);
        imageView.setScaleY(-1);

        refresh_layout = findViewById(R.id.refreshLayout);
        // Only load-more is used: with the flipped layout it pages older history through
        // getMessageList.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setEnableNestedScroll(false);
        refresh_layout.setEnableScrollContentWhenLoaded(true);
        refresh_layout.getLayout().setScaleY(-1);
        // Load-more reuses the refresh boundary test, to match the flipped content: paging starts
        // when the list reaches its boundary at the visual top.
        refresh_layout.setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
            @Override
            public boolean canLoadMore(View content) {
                return super.canRefresh(content);
            }
        });


        List<String> seatList = new ArrayList<>();
        // Eight placeholder seats in a four-column grid, which gives two rows.
        for (int i = 0; i < 8; i++) {
            seatList.add("");
        }
        RoomSeatAdapter seatAdapter = new RoomSeatAdapter(seatList);
        seat_recycler.setLayoutManager(new GridLayoutManager(this, 4));
        seat_recycler.setAdapter(seatAdapter);


        List<String> msgList = new ArrayList<>();
        // Eight placeholder rows for the room message list.
        for (int i = 0; i < 8; i++) {
            msgList.add("");
        }
        RoomMsgAdapter roomMsgAdapter = new RoomMsgAdapter(msgList);
        room_msg_recycler.setLayoutManager(new LinearLayoutManager(this));
        room_msg_recycler.setAdapter(roomMsgAdapter);
    }

    private void initAction() {
        touch_view.setOnClickListener(view -> finish());
        // Closes one thing per tap, in order: the emoji panel (and resets its icon), then the
        // photo panel, and only if neither is open, the keyboard.
        black_view.setOnClickListener(view -> {
            if (emoji_parent.isShown()) {
                emoji_parent.setVisibility(View.GONE);
                emoji_sel.setImageResource(R.drawable.emoji_white);
            } else if (select_photo_parent.isShown()) {
                select_photo_parent.setVisibility(View.GONE);
            } else {
                closeKeyboard();
            }
        });

        img_sel.setOnClickListener(view -> showHidePhoto(!select_photo_parent.isShown()));

        emoji_sel.setOnClickListener(view -> showHideEmoji(!emoji_parent.isShown()));
        emoji_del.setOnClickListener(view -> {
            // Sends a single backspace to the edit text, so one emoji span or one character before
            // the cursor is removed.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            edit_text.dispatchKeyEvent(keyEvent);
        });
        emoji_send.setOnClickListener(view -> sendTextMsg());
        headAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            // Keeps a single selection: every entry is cleared before the tapped one is set. The
            // input is emptied, and the history reloads from scratch through refreshMsgList.
            for (FloatingConversation c : headData) {
                c.setSelect(false);
            }
            headData.get(i).setSelect(true);
            headAdapter.setList(headData);
            edit_text.setText("");
            refreshMsgList(headData.get(i).getConversation());
            chat_name.setText(headData.get(i).getName());
            room_head.setBackgroundColor(Color.parseColor("#1B1E2D"));
            selected_ku.setVisibility(View.GONE);
        });
        refresh_layout.setOnLoadMoreListener(refreshLayout -> {
            getMessageList(targetId);
        });
        // Switches the engine role and local mute according to isOpenMic; neither the flag nor the
        // icon changes here. getRtcStatus redraws the icon when a ClientRoleBean event arrives.
        room_mic.setOnClickListener(view -> {
            if (isOpenMic) {
                RtcEngineUtils.mRtcEngine.setClientRole(RtcEngine.CLIENT_ROLE_AUDIENCE);
                RtcEngineUtils.mRtcEngine.muteLocalAudioStream(true);
            } else {
                RtcEngineUtils.mRtcEngine.setClientRole(RtcEngine.CLIENT_ROLE_BROADCASTER);
                RtcEngineUtils.mRtcEngine.muteLocalAudioStream(false);
            }
        });

        room_voice.setOnClickListener(view -> {
            // Flips the shared flag and sets playback and mixing volume to 0 (muted) or 50 (on).
            if (isOpenVoice) {
                isOpenVoice = false;
                room_voice.setImageResource(R.drawable.voice_close);
                RtcEngineUtils.mRtcEngine.adjustPlaybackSignalVolume(0);
                RtcEngineUtils.mRtcEngine.adjustAudioMixingVolume(0);
            } else {
                isOpenVoice = true;
                room_voice.setImageResource(R.drawable.voice_open);
                RtcEngineUtils.mRtcEngine.adjustPlaybackSignalVolume(50);
                RtcEngineUtils.mRtcEngine.adjustAudioMixingVolume(50);
            }
        });

        room_home.setOnClickListener(view -> goHome());
        chat_home.setOnClickListener(view -> goHome());

        // The photo picker must be initialised before showHidePhoto calls updateData on it.
        select_photo.initData();
        select_photo.setOnFileSelectedListener(new OnFileSelectedListener() {
            @Override
            public void onFileSelected() {

            }

            @Override
            public void onFileDeselected() {

            }
        });
        photo_send.setOnClickListener(view -> {
            // Only the first selected file is sent. A path containing ".gif" is rejected with a
            // toast, and the same path serves as both source and thumbnail.
            if (select_photo.getSelectFiles().size() > 0) {
                if (select_photo.getSelectFiles().get(0).getFilePath().contains(".gif")) {
                    ToastUtils.show("暂时不支持gif图片发送");
                } else {
                    sendImgMsg(select_photo.getSelectFiles().get(0).getFilePath(), select_photo.getSelectFiles().get(0).getFilePath());
                }
            }
        });
    }

    private void initEdit() {
        setKeyBordListener();

        // The keyboard's send action sends the text; returning true consumes the action so the
        // keyboard's default handling does not run.
        edit_text.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEND) {
                sendTextMsg();
                return true;
            }
            return false;
        });
    }

    /**
     * Only redraws the icons from the static flags; it does not touch the engine.
     */
    public void getRtcStatus() {
        if (isOpenMic) {
            room_mic.setImageResource(R.drawable.mic_open);
        } else {
            room_mic.setImageResource(R.drawable.mic_close);
        }
        if (isOpenVoice) {
            room_voice.setImageResource(R.drawable.voice_open);
        } else {
            room_voice.setImageResource(R.drawable.voice_close);
        }
    }

    /**
     * Delivered on the main thread, so it can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveClientRoleBean(ClientRoleBean bean) {
        getRtcStatus();
    }

    private void goHome() {
        // The overlay closes before MainActivity starts, so back navigation does not return to it.
        finish();

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * isRefreshOrLoad true restarts from time 0 and replaces headData; false appends the next page
     * and reports to the load-more module. isFirst also selects the first entry and opens its
     * history once user data has been fetched.
     */
    private void getHeadList(boolean isRefreshOrLoad, boolean isFirst) {
        if (isRefreshOrLoad) {
            timeStamp = 0L;
        }
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // An empty or null page counts as the end of the list when loading more; on a
                // refresh it leaves the current entries as they are.
                if (conversations != null && !conversations.isEmpty()) {
                    if (isRefreshOrLoad) {
                        headData.clear();
                    }
                    for (Conversation conversation : conversations) {
                        // Conversations without a latest message are skipped, so a page can add
                        // fewer than ten entries.
                        if (conversation.getLatestMessage()!=null){
                            boolean isSelect = false;
                            // Keeps the highlight on the open chat across reloads, such as the
                            // reload that receiveMessage triggers.
                            if (conversation.getTargetId().equals(targetId)) {
                                isSelect = true;
                            }
                            headData.add(new FloatingConversation(conversation, isSelect, "",""));
                        }
                    }

                    // The cursor takes the last conversation of the page, including a skipped one,
                    // so the next page starts after everything already returned.
                    timeStamp = conversations.get(conversations.size() - 1).getSentTime();

                    if (isFirst && headData.size() > 0) {
                        headData.get(0).setSelect(true);
                    }

                    headAdapter.setList(headData);
                    // Opening the first chat waits for user data, so chat_name gets the resolved
                    // name. getUserData runs this callback after success, after failure, or at
                    // once when every id is already cached.
                    getUserData("",()->{
                        if (isFirst && headData.size() > 0) {
                            targetId = headData.get(0).getConversation().getTargetId();
                            getMessageList(targetId);
                            chat_name.setText(headData.get(0).getName());
                        }
                    });

                    // Only load-more calls are reported to the load-more module; refresh calls
                    // leave it alone.
                    if (!isRefreshOrLoad) {
                        headAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                } else {
                    if (!isRefreshOrLoad) {
                        headAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (!isRefreshOrLoad) {
                    headAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        }, timeStamp, 10, Conversation.ConversationType.PRIVATE);
    }

    private void getMessageList(String id) {
        // Asks for ten messages older than latestMessageId. -1 gives a fresh load, which replaces
        // the adapter data instead of inserting.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, id,
                latestMessageId, 10, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages != null) {
                            // The page is reversed before use, so after reversal index 0 is the
                            // element that came back last; its id becomes the cursor for the next
                            // page.
                            Collections.reverse(messages);
                            if (latestMessageId == -1) {
                                conAdapter.refresh(messages, () -> calTime());
                            } else {
                                conAdapter.insert(messages, () -> calTime());
                            }

                            // Load-more finishes even on an empty page, so the footer does not
                            // stay stuck loading.
                            refresh_layout.finishLoadMore(true);

                            if (messages.size() >= 1) {
                                // Only a fresh load scrolls, sends a read receipt up to the last
                                // message's sent time, and clears the unread count shown in the
                                // head list.
                                if (latestMessageId == -1) {
                                    con_list.scrollToPosition(messages.size() - 1);
                                    sendReadReceiptMessage(messages.get(messages.size() - 1).getSentTime());
                                    clearMessagesUnread(id, true);
                                }
                                latestMessageId = messages.get(0).getMessageId();
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // A failed fresh load has no pending load-more to end, so only paging
                        // failures are reported.
                        if (latestMessageId != -1) {
                            refresh_layout.finishLoadMore(false);
                        }
                    }
                });
    }

    private void refreshMsgList(Conversation conversation) {
        // Resetting the cursor to -1 makes getMessageList replace the list, not extend it.
        targetId = conversation.getTargetId();
        latestMessageId = -1;
        getMessageList(targetId);
    }

    private void sendTextMsg() {
        String msg = edit_text.getText().toString();

        // Empty input sends nothing.
        if (msg.isEmpty()) {
            return;
        }

        TextMessage textMessage = TextMessage.obtain(msg);

        textMessage.setExtra("");
        // The fourth argument is the push content: the message text after a full-width colon.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                textMessage, "：" + msg, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        // The input is cleared only after a successful send. The sent message then
                        // takes the same path as an incoming one, so it is appended and the list
                        // scrolls.
                        edit_text.setText("");
                        receiveMessage(message);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    private void sendImgMsg(String sourcePath, String thumbPath) {
        ImageMessage imageMessage = ImageMessage.obtain(sourcePath.contains("file://")
                ? Uri.parse(sourcePath) : Uri.parse("file://" + sourcePath), thumbPath.contains("file://")
                ? Uri.parse(thumbPath) : Uri.parse("file://" + thumbPath), true);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                imageMessage, "" + "：[图片]", null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        // The sent image is appended through the same path as incoming messages.
                        receiveMessage(message);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    /**
     * Receives messages from EventBus and directly from the send callbacks. Only private messages
     * are handled. Those for the open chat update the list; those from other chats reload the head
     * list and fetch the sender's profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(Message message) {
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            if (targetId.equals(message.getTargetId())) {
                // A read receipt marks every shown message sent before the receipt's time as read.
                // The adapter refresh is delayed 500 ms through readHandler.
                if (message.getContent() instanceof ReadReceiptMessage) {
                    for (Message m : conAdapter.getData()) {
                        if (m.getSentTime() < message.getSentTime()) {
                            if (m.getSentStatus() != Message.SentStatus.READ) {
                                m.setSentStatus(Message.SentStatus.READ);
                            }
                        }
                    }
                    readHandler.postDelayed(() -> {
                        conAdapter.notifyDataSetChanged();
                        conAdapter.notifyListDataSetChanged();
                    }, 500);
                } else if (message.getContent() instanceof RecallNotificationMessage) {
                    // A recall replaces the message with the same id at the same position, so the
                    // recall notice appears where the original was.
                    for (int i = 0; i < conAdapter.getCount(); i++) {
                        if (conAdapter.get(i).getMessageId() == message.getMessageId()) {
                            conAdapter.getData().set(i, message);
                            conAdapter.notifyDataSetChanged();
                            conAdapter.notifyListDataSetChanged();
                            break;
                        }
                    }
                } else if (message.getContent() instanceof ImageMessage
                        || (message.getContent() instanceof TextMessage) || (message.getContent() instanceof HQVoiceMessage)) {
                    conAdapter.loadMore(Collections.singletonList(message), () -> calTime());
                    con_list.scrollToPosition(conAdapter.getCount() - 1);
                    sendReadReceiptMessage(message.getSentTime());
                    // false: unread is cleared on the server without changing the head list
                    // counts.
                    clearMessagesUnread(targetId, false);
                }
            } else {
                // A message from another chat restarts the head list at the first page, so that
                // conversation's new order and count show up; its sender's profile is fetched as
                // well.
                getHeadList(true, false);
                getUserData(message.getTargetId(),()->{});
            }
        }
    }

    /**
     * Marks messages that get a time separator by setting their objectName to "showTime". It works
     * on a temporarily reversed list, newest first, and restores the order at the end. For
     * example, messages 1, 3, 12, 20 and 30 minutes old give index 2 (12 min). 20 is marked
     * because it is 8 minutes older than 12, and 30 because it is 10 minutes older than 20. The
     * last loop then marks 3, which is 9 minutes newer than 12.
     */
    private void calTime() {
        Collections.reverse(conAdapter.getData());
        long curTime = System.currentTimeMillis();
        // first message older than five minutes, or 0 if there is none
        int index = 0;
        for (int i = 0; i < conAdapter.getData().size(); i++) {
            if (((curTime - conAdapter.get(i).getSentTime()) > 5 * 60 * 1000)) {
                index = i;
                break;
            }
        }

        for (int i = 0; i < conAdapter.getData().size(); i++) {
            if (i == index) {
                conAdapter.get(i).setObjectName("showTime");
            } else {
                // Finds the nearest marked message at or before i. If none is found, preTime stays
                // 0, the difference is negative, and nothing is marked.
                long preTime = 0;
                for (int j = i; j >= 0; j--) {
                    if (conAdapter.get(j).getObjectName().equals("showTime")) {
                        preTime = conAdapter.get(j).getSentTime();
                        break;
                    }
                }
                if ((preTime - conAdapter.get(i).getSentTime()) > 5 * 60 * 1000) {
                    conAdapter.get(i).setObjectName("showTime");
                }
            }
        }

        // Walks back from index toward the newest message and marks only the first one more than
        // five minutes newer than the index message.
        for (int i = index - 1; i >= 0; i--) {
            if (((conAdapter.get(i).getSentTime() - conAdapter.get(index).getSentTime()) > 5 * 60 * 1000)) {
                conAdapter.get(i).setObjectName("showTime");
                break;
            }
        }

        Collections.reverse(conAdapter.getData());
    }

    private void sendReadReceiptMessage(long sentTime) {
        // Reports everything in the open chat up to sentTime as read. It always uses the current
        // targetId, not a parameter.
        RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE,
                targetId, sentTime);
    }

    private void clearMessagesUnread(String targetId, boolean isRefresh) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Only a fresh history load (isRefresh true) zeroes the matching head entry's
                // unread count and redraws the list.
                if (aBoolean && isRefresh) {
                    for (FloatingConversation c : headData) {
                        if (c.getConversation().getTargetId().equals(targetId)) {
                            c.getConversation().setUnreadMessageCount(0);
                            headAdapter.setList(headData);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    /**
     * An empty dsuid means: fetch every head-list target plus FloatingView.dsuid that is not yet
     * cached in FloatingView.userList. Otherwise only that one id is fetched. When nothing is
     * missing, the empty-dsuid case applies cached data and calls back at once. The single-id case
     * returns without calling back.
     */
    private void getUserData(String dsuid,OnGetUserDataInterface onGetUserDataInterface) {
        List<String> idList = new ArrayList<>();
        if (dsuid.isEmpty()) {
            for (FloatingConversation c : headData) {
                if (!FloatingView.userList.containsKey(c.getConversation().getTargetId())) {
                    idList.add(c.getConversation().getTargetId());
                }
            }
            if (!FloatingView.userList.containsKey(FloatingView.dsuid)) {
                idList.add(FloatingView.dsuid);
            }
        } else {
            if (!FloatingView.userList.containsKey(dsuid)) {
                idList.add(dsuid);
            }
        }

        if (idList.size() == 0) {
            if (dsuid.isEmpty()) {
                headListSetInfo();
                onGetUserDataInterface.getUserDataEnd();
            }
            return;
        }

        // Asks only for the name, headimgurl and remarks fields of each id in pdsuid.
        List<String> mget = new ArrayList<>();
        mget.add("name");
        mget.add("headimgurl");
        mget.add("remarks");

        Map<String, Object> map = new HashMap<>();
        map.put("packageStatus", "1");
        map.put("dsuid", FloatingView.dsuid);
        map.put("pdsuid", idList);
        map.put("mget", mget);

        final Gson gson = new Gson();
        RequestParams params = new RequestParams(FloatingView.baseUrl);
        params.addQueryStringParameter("tid", "getUserData");
        params.addQueryStringParameter("ftoken", FloatingView.ftoken);
        params.addQueryStringParameter("packageStatus", "1");
        // The JSON map goes through MobileData.desEncrypt and becomes the data query parameter.
        params.addQueryStringParameter("data", MobileData.desEncrypt(gson.toJson(map)));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    UserParentBean user = gson.fromJson(result, new TypeToken<UserParentBean>() {
                    }.getType());
                    // Merges the result into the shared cache, so later calls skip these ids.
                    FloatingView.userList.putAll(user.getData());
                    headListSetInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without names the first chat still opens.
                onGetUserDataInterface.getUserDataEnd();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors still call back, so the first chat opens without profile data.
                // Cancellation does not call back.
                onGetUserDataInterface.getUserDataEnd();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Copies cached profile data onto each head entry. The remark, when non-empty, takes the place
     * of the plain name.
     */
    private void headListSetInfo() {
        for (FloatingConversation c : headData) {
            String id = c.getConversation().getTargetId();
            UserDataBean user = FloatingView.userList.get(id);
            c.setHeadImg(user.getHeadimgurl());
            if (user.getRemarks().isEmpty()) {
                c.setName(user.getName());
            } else {
                c.setName(user.getRemarks());
            }
        }
        headAdapter.setList(headData);
    }

    /**
     * Last height difference seen by the layout listener; layout passes that do not change it are
     * ignored.
     */
    private int oldDiff = 0;

    private void setKeyBordListener() {
        final View activityRoot = getWindow().getDecorView();
        if (activityRoot == null) {
            return;
        }

        parent_layout.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final Rect r = new Rect();

                    @Override
                    public void onGlobalLayout() {
                        activityRoot.getWindowVisibleDisplayFrame(r);
                        // The height the window does not show is taken as the keyboard height. For
                        // example, a 2340 px root with a 1440 px visible frame gives 900, which is
                        // above 200 and counts as a keyboard.
                        int heightDiff = activityRoot.getRootView().getHeight() - r.height();
                        boolean isVisible = (heightDiff > 200);

                        if (heightDiff != oldDiff) {
                            oldDiff = heightDiff;
                            // When the keyboard appears, the emoji and photo panels close, so only
                            // one input surface is open at a time.
                            if (isVisible) {
                                emoji_parent.setVisibility(View.GONE);
                                emoji_sel.setImageResource(R.drawable.emoji_white);
                                select_photo_parent.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * The icon shows the keyboard while the emoji panel is open. The panel appears 150 ms after
     * the keyboard is asked to close, and the list is scrolled to its last item.
     */
    private void showHideEmoji(boolean isShow) {
        if (isShow) {
            emoji_sel.setImageResource(R.drawable.jianpan_white);
            closeKeyboard();
            select_photo_parent.setVisibility(View.GONE);
            emoji_sel.postDelayed(() -> {
                emoji_parent.setVisibility(View.VISIBLE);
                con_list.scrollToPosition(conAdapter.getCount() - 1);
            }, 150);
        } else {
            emoji_parent.setVisibility(View.GONE);
            emoji_sel.setImageResource(R.drawable.emoji_white);
            // Hiding the panel brings the keyboard back, so typing resumes without another tap.
            openKeyboard();
        }
    }

    /**
     * The emoji icon is always reset, since opening or closing the photo panel leaves the emoji
     * panel closed. updateData refreshes the picker's contents each time it opens.
     */
    private void showHidePhoto(boolean isShow) {
        emoji_sel.setImageResource(R.drawable.emoji_white);
        if (isShow) {
            closeKeyboard();
            emoji_parent.setVisibility(View.GONE);
            img_sel.postDelayed(() -> {
                select_photo_parent.setVisibility(View.VISIBLE);
                con_list.scrollToPosition(conAdapter.getCount() - 1);
            }, 150);
            select_photo.updateData();
        } else {
            select_photo_parent.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts "[emojiN]" at the cursor and re-renders the whole text as spans. For example, "hi"
     * with the cursor at 2 plus emoji3 gives "hi[emoji3]", and the cursor moves to 2 + 8 = 10.
     */
    private void addEmoji(EmojiEntity entity) {
        String str = "[" + entity.getEmojiName() + "]";
        int index = edit_text.getSelectionStart();
        StringBuilder stringBuilder = new StringBuilder(edit_text.getText().toString());
        stringBuilder.insert(index, str);
        edit_text.setText(SpanStringUtils.getEmotionContent(FloatingViewActivity.this, edit_text, stringBuilder.toString()));
        edit_text.setSelection(index + str.length());
    }

    private void openKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit_text, 0);
    }

    private void closeKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
    }

    /**
     * Callback from getUserData, run once the profile request has finished successfully or with an
     * error, or at once when all ids are cached.
     */
    interface OnGetUserDataInterface{
        void getUserDataEnd();
    }
}
