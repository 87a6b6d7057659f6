/*
 * Binds each FloatingConversation to an item_floating_head row. The row shows the head picture,
 * loaded round through GlideUtils, and the name. It also shows an unread badge, read from the
 * wrapped conversation, and a marker on the selected row. BaseQuickAdapter supplies the holder and
 * the view lookup. Implementing LoadMoreModule lets the list use the library's load-more module.
 */
package com.ds.voicechat.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ds.voicechat.R;
import com.ds.voicechat.bean.FloatingConversation;
import com.ds.voicechat.utils.glide.GlideUtils;

import java.util.List;

/**
 * The private conversations of the floating window: head, name, unread count, and which one is
 * open; more load as the list reaches its end.
 */
public class FloatingHeadAdapter extends BaseQuickAdapter<FloatingConversation, BaseViewHolder> implements LoadMoreModule {

    /**
     * Kept for GlideUtils.loadCirclePic, which takes a Context rather than the target view.
     */
    private final Context context;

    public FloatingHeadAdapter(Context context, List<FloatingConversation> data) {
        super(R.layout.item_floating_head, data);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FloatingConversation item) {
        GlideUtils.loadCirclePic(context, item.getHeadImg(), (ImageView) holder.getView(R.id.head_img));
        ((TextView) holder.getView(R.id.head_name)).setText(item.getName());
        int unread = item.getConversation().getUnreadMessageCount();
        TextView badge = holder.getView(R.id.head_unread);
        badge.setText(String.valueOf(unread));
        // GONE at zero, so a read conversation shows no "0" and the badge takes no room in the
        // row.
        badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the marker's space, so rows don't shift when the
        // selection moves.
        holder.getView(R.id.head_selected).setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
    }
}
