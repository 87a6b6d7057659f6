package com.ds.voicechat.utils.image

import android.content.Context
import android.widget.ImageView
import com.ds.voicechat.utils.glide.GlideUtils

/**
 * Loads a head image, round.
 */
object ImageLoader {
    fun loadImage(context: Context, url: String, imageView: ImageView) {
        GlideUtils.loadCirclePic(context, url, imageView)
    }
}
