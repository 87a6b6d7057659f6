/*
 * Shows a list of strings in a RecyclerView, one item_room_msg row each. The list is held by
 * reference, so its owner adds lines to it and then calls a notify method to make them appear.
 */
package com.ds.voicechat.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ds.voicechat.R;

import java.util.List;

/**
 * The room's public messages, a line each.
 */
public class RoomMsgAdapter extends RecyclerView.Adapter<RoomMsgAdapter.Holder> {

    private final List<String> messages;

    public RoomMsgAdapter(List<String> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent to get its layout params but not attached, as RecyclerView
        // attaches it itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding a recycled row only sets its text.
            text = itemView.findViewById(R.id.room_msg_text);
        }
    }
}
