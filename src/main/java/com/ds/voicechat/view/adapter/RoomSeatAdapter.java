/*
 * Shows one item_room_seat cell per string. A non-empty string is a head picture loaded round
 * through GlideUtils; an empty one shows the seat_empty drawable. As with RoomMsgAdapter, the list
 * is the caller's own, so changes show only after the caller notifies.
 */
package com.ds.voicechat.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ds.voicechat.R;
import com.ds.voicechat.utils.glide.GlideUtils;

import java.util.List;

/**
 * The room's seats: each the head image of whoever sits there, an empty seat for "".
 */
public class RoomSeatAdapter extends RecyclerView.Adapter<RoomSeatAdapter.Holder> {

    private final List<String> seats;

    public RoomSeatAdapter(List<String> seats) {
        this.seats = seats;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_seat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String head = seats.get(position);
        // Entries must not be null, or isEmpty throws.
        if (head.isEmpty()) {
            // Set on every bind because a recycled holder may still show the previous seat's
            // picture.
            holder.head.setImageResource(R.drawable.seat_empty);
        } else {
            GlideUtils.loadCirclePic(holder.head.getContext(), head, holder.head);
        }
    }

    @Override
    public int getItemCount() {
        return seats.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView head;

        Holder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.seat_head);
        }
    }
}
