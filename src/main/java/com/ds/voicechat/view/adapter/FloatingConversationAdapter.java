package com.ds.voicechat.view.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ds.voicechat.R;
import com.ds.voicechat.bean.UserDataBean;
import com.ds.voicechat.cocos.FloatingView;
import com.ds.voicechat.utils.glide.GlideUtils;
import com.ds.voicechat.widget.emojiEdit.SpanStringUtils;

import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The open conversation's messages, oldest first: the sender's head, the text (emoji shown as
 * pictures), picture, voice or recall notice, mine on the right with whether it was read, and the
 * time above the rows marked "showTime".
 */
public class FloatingConversationAdapter extends RecyclerView.Adapter<FloatingConversationAdapter.Holder> {

    private final Context context;
    private final List<Message> data;

    public FloatingConversationAdapter(Context context, ArrayList<Message> data) {
        this.context = context;
        this.data = data;
    }

    /** The first page of a conversation, oldest first. */
    public void refresh(List<Message> messages, Runnable afterChange) {
        data.clear();
        data.addAll(messages);
        afterChange.run();
        notifyDataSetChanged();
    }

    /** An older page, oldest first, above what is shown. */
    public void insert(List<Message> messages, Runnable afterChange) {
        data.addAll(0, messages);
        afterChange.run();
        notifyDataSetChanged();
    }

    /** New messages, below what is shown. */
    public void loadMore(List<Message> messages, Runnable afterChange) {
        data.addAll(messages);
        afterChange.run();
        notifyDataSetChanged();
    }

    public List<Message> getData() {
        return data;
    }

    public int getCount() {
        return data.size();
    }

    public Message get(int position) {
        return data.get(position);
    }

    /** Shows the rows again after their messages changed in place. */
    public void notifyListDataSetChanged() {
        notifyItemRangeChanged(0, data.size());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_floating_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Message message = data.get(position);
        boolean mine = message.getMessageDirection() == Message.MessageDirection.SEND;
        holder.time.setVisibility("showTime".equals(message.getObjectName()) ? View.VISIBLE : View.GONE);
        holder.time.setText(DateFormat.format("MM-dd HH:mm", message.getSentTime()));
        holder.leftHead.setVisibility(mine ? View.INVISIBLE : View.VISIBLE);
        holder.rightHead.setVisibility(mine ? View.VISIBLE : View.INVISIBLE);
        UserDataBean sender = FloatingView.userList.get(message.getSenderUserId());
        GlideUtils.loadCirclePic(context, sender == null ? "" : sender.getHeadimgurl(), mine ? holder.rightHead : holder.leftHead);
        holder.status.setVisibility(mine ? View.VISIBLE : View.GONE);
        holder.status.setText(message.getSentStatus() == Message.SentStatus.READ ? "已读" : "未读");
        holder.text.setTextAlignment(mine ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_VIEW_START);
        holder.picture.setVisibility(View.GONE);
        holder.text.setVisibility(View.VISIBLE);
        if (message.getContent() instanceof TextMessage) {
            holder.text.setText(SpanStringUtils.getEmotionContent(context, holder.text,
                    ((TextMessage) message.getContent()).getContent()));
        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) message.getContent();
            holder.text.setVisibility(View.GONE);
            holder.picture.setVisibility(View.VISIBLE);
            GlideUtils.loadRoundImageSmall(context, String.valueOf(image.getThumUri() != null ? image.getThumUri() : image.getRemoteUri()), holder.picture);
        } else if (message.getContent() instanceof HQVoiceMessage) {
            holder.text.setText("[语音] " + ((HQVoiceMessage) message.getContent()).getDuration() + "\"");
        } else if (message.getContent() instanceof RecallNotificationMessage) {
            holder.text.setText(mine ? "你撤回了一条消息" : "对方撤回了一条消息");
        } else {
            holder.text.setText("未知消息");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final ImageView leftHead;
        final ImageView rightHead;
        final EditText text;
        final ImageView picture;
        final TextView status;

        Holder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.msg_time);
            leftHead = itemView.findViewById(R.id.msg_head_left);
            rightHead = itemView.findViewById(R.id.msg_head_right);
            text = itemView.findViewById(R.id.msg_text);
            picture = itemView.findViewById(R.id.msg_picture);
            status = itemView.findViewById(R.id.msg_status);
        }
    }
}
