/*
 * Shows emoji in a list. Each item binds the item_emoji_input layout, and convert reads the PNG
 * named after the entity's emoji name from the assets' res/emoji folder and sets it on the row's
 * image view.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ds.voicechat.R;
import com.ds.voicechat.bean.EmojiEntity;

import java.io.InputStream;
import java.util.List;

public class EmojiInputAdapter extends BaseQuickAdapter<EmojiEntity, BaseViewHolder> {
    private Context context;

    public EmojiInputAdapter(Context context, List<EmojiEntity> emojiList) {
        super(R.layout.item_emoji_input, emojiList);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiEntity item) {
        ImageView iv = helper.getView(R.id.emoji_img);
        AssetManager am = context.getAssets();
        Bitmap bmp;
        try (InputStream is = am.open("res/emoji/" + item.getEmojiName() + ".png")) {
            bmp = BitmapFactory.decodeStream(is);
            iv.setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
