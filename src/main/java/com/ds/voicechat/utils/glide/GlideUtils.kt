/*
 * Loads images into ImageViews through Glide, with overloads that differ in source type (String,
 * Uri, File or resource id), scaling, placeholder drawables and disk caching. Most String
 * overloads first pass the address through changeUrl, while the Native and NoChange variants load
 * it exactly as given. Each call builds its own RequestOptions and starts a request through
 * Glide.with(context), so the request follows that context's lifecycle. The rounded and circle
 * loaders reuse three shared transformation instances held as fields. pauseRequests and
 * resumeRequests act on the same per-context request manager, while the two clear methods act on
 * the global Glide instance.
 */
package com.ds.voicechat.utils.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.ds.voicechat.R
import java.io.File

object GlideUtils {

    /**
     * Transformation instances created once and reused by every rounded or circle request.
     */
    private val glideRoundImage = GlideRoundImage(15)
    private val glideRoundImageSmall = GlideRoundImageSmall(5)
    private val glideCircleImage = CircleCrop()


    /**
     * No options are applied, so Glide picks its scaling from the ImageView's scaleType and shows
     * nothing while loading or after a failure.
     */
    fun intoDefault(
        context: Context,
        url: String,
        view: ImageView,
    ) {
        Glide.with(context)
            .load(changeUrl(url))
            .into(view)
    }

    fun intoDefault(
        context: Context,
        id: Int,
        view: ImageView,
    ) {
        Glide.with(context)
            .load(id)
            .into(view)
    }


    fun into(
        context: Context,
        file: File,
        view: ImageView,
    ) {
        // Uses the same drawable for the loading, error and null-model states, crops to fill the
        // view, and lets Glide choose what to keep in the disk cache.
        val options =
            RequestOptions().fallback(R.drawable.img_default_empty)
                .placeholder(R.drawable.img_default_empty)
                .error(R.drawable.img_default_empty).centerCrop().priority(Priority.NORMAL)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        Glide.with(context).load(file).apply(options).into(view)
    }

    fun into(
        context: Context,
        uri: Uri,
        view: ImageView,
    ) {
        val options =
            RequestOptions().fallback(R.drawable.img_default_empty)
                .placeholder(R.drawable.img_default_empty)
                .error(R.drawable.img_default_empty).centerCrop().priority(Priority.NORMAL)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        Glide.with(context).load(uri).apply(options).into(view)
    }

    @JvmStatic
    fun into(
        context: Context,
        uri: String,
        view: ImageView,
    ) {
        val options =
            RequestOptions().fallback(R.drawable.img_default_empty)
                .placeholder(R.drawable.img_default_empty)
                .error(R.drawable.img_default_empty).centerCrop().priority(Priority.NORMAL)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        Glide.with(context).load(changeUrl(uri)).apply(options).into(view)
    }

    @JvmStatic
    fun intoNoCenter(
        context: Context,
        uri: String,
        view: ImageView,
    ) {
        // Sets no crop option, so the final scaling comes from the ImageView's scaleType.
        val options =
            RequestOptions().fallback(R.drawable.img_default_empty)
                .placeholder(R.drawable.img_default_empty)
                .error(R.drawable.img_default_empty).priority(Priority.NORMAL)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        Glide.with(context).load(changeUrl(uri)).apply(options).into(view)
    }

    fun into2(
        context: Context,
        uri: String,
        view: ImageView,
    ) {
        // centerInside only scales an image down to fit the view and never enlarges one that is
        // already smaller.
        val options =
            RequestOptions().fallback(R.drawable.img_default_empty)
                .placeholder(R.drawable.img_default_empty)
                .error(R.drawable.img_default_empty).centerInside().priority(Priority.NORMAL)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        Glide.with(context).load(changeUrl(uri)).apply(options).into(view)
    }

    @JvmStatic
    fun intoNoDefault(
        context: Context,
        uri: String,
        view: ImageView,
    ) {
        // Sets no placeholder or error drawable, so the view shows nothing until the image
        // arrives, and keeps whatever it had if the load fails.
        val options = RequestOptions().centerCrop().priority(Priority.NORMAL)
            .diskCacheStrategy(
                DiskCacheStrategy.AUTOMATIC
            )
        Glide.with(context)
            .load(changeUrl(uri))
            .apply(options)
            .listener(object : RequestListener<Drawable> {
                // Returning false from both callbacks lets Glide carry on with its normal
                // handling, which sets the image or error state on the target.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    return false
                }

            }).into(view)
    }

    fun intoNoDefault(
        context: Context,
        uri: Uri,
        view: ImageView,
    ) {
        // Sets no crop option, so scaling follows the ImageView's scaleType.
        val options = RequestOptions().priority(Priority.NORMAL)
            .diskCacheStrategy(
                DiskCacheStrategy.AUTOMATIC
            )
        Glide.with(context).load(uri).apply(options).into(view)
    }

    fun intoNoDefaultNoChange(
        context: Context,
        uri: String,
        view: ImageView,
    ) {
        // DiskCacheStrategy.NONE means every call reloads from the source. The string is used as
        // given, without changeUrl.
        val options = RequestOptions().centerCrop().priority(Priority.NORMAL).diskCacheStrategy(
                DiskCacheStrategy.NONE
            )
        Glide.with(context).load(uri).apply(options).into(view)
    }

    fun intoNative(
        context: Context,
        uri: String,
        view: ImageView,
    ) {
        val options =
            RequestOptions().fallback(R.drawable.img_default_empty)
                .placeholder(R.drawable.img_default_empty)
                .error(R.drawable.img_default_empty).centerCrop().priority(Priority.NORMAL)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        // Loads the raw string without changeUrl, so any backslashes in it are kept.
        Glide.with(context).load(uri).apply(options).into(view)
    }

    fun into(
        context: Context,
        uri: String,
        view: ImageView,
        defaultImg: Int,
    ) {
        // The caller's drawable is shown while loading, on error and when the model is null.
        val options =
            RequestOptions().fallback(defaultImg).placeholder(defaultImg).error(defaultImg)
                .centerCrop()
                .priority(Priority.NORMAL).diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        Glide.with(context).load(changeUrl(uri)).apply(options).into(view)
    }

    @JvmStatic
    fun into(
        context: Context,
        resId: Int,
        view: ImageView,
    ) {
        val options =
            RequestOptions().fallback(R.drawable.img_default_empty)
                .placeholder(R.drawable.img_default_empty)
                .error(R.drawable.img_default_empty).centerCrop().priority(Priority.NORMAL)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        Glide.with(context).load(resId).apply(options).into(view)
    }

    /**
     * 恢复Glide加载图片
     */
    fun resumeRequests(context: Context) {
        // Restarts requests that pauseRequests stopped for this same context.
        Glide.with(context).resumeRequests()
    }

    /**
     * 暂停Glide加载图片
     */
    fun pauseRequests(context: Context) {
        // Stops starting new and in-flight requests for this context until resumeRequests is
        // called.
        Glide.with(context).pauseRequests()
    }


    fun guideClearDiskCache(mContext: Context) {
        // Glide requires this to be called off the main thread, or it throws.
        Glide.get(mContext).clearDiskCache()
    }

    fun guideClearMemory(mContext: Context) {
        // Glide requires this to be called on the main thread.
        Glide.get(mContext).clearMemory()
    }

    @JvmStatic
    fun loadRoundImage(context: Context, url: String?, imageView: ImageView?) {
        // bitmapTransform takes the place of the scaleType-based default, so the rounding
        // transformation is the only one applied.
        val options =
            RequestOptions.bitmapTransform(glideRoundImage).priority(Priority.NORMAL)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        // Both listener callbacks return false, so Glide's default handling of success and failure
        // still runs. No placeholder or error drawable is set.
        val builder: RequestBuilder<Drawable> = Glide.with(context)
            .load(changeUrl(url))
            .apply(options).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    return false
                }

            })
        // Throws NullPointerException if imageView is null, even though the parameter is nullable
        // for Java callers.
        builder.into(imageView!!)

    }

    @JvmStatic
    fun loadRoundImageSmall(context: Context, url: String?, imageView: ImageView?) {
        // Same as loadRoundImage but with the shared small rounding instance and no listener. A
        // null url goes through changeUrl and becomes an empty string.
        val options =
            RequestOptions.bitmapTransform(glideRoundImageSmall).priority(Priority.NORMAL)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        val builder: RequestBuilder<Drawable> = Glide.with(context)
            .load(changeUrl(url))
            .apply(options)
        builder.into(imageView!!)

    }

    @JvmStatic
    fun loadRoundImageSmall(context: Context, uri: Uri, imageView: ImageView?) {
        // A Uri source skips changeUrl and goes to Glide unchanged.
        val options =
            RequestOptions.bitmapTransform(glideRoundImageSmall).priority(Priority.NORMAL)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        val builder: RequestBuilder<Drawable> = Glide.with(context)
            .load(uri)
            .apply(options)
        builder.into(imageView!!)

    }

    @JvmStatic
    fun loadRoundImageSmallNative(context: Context, resId: Int, imageView: ImageView) {
        // Loads a drawable resource by id, with the small rounding applied.
        val options =
            RequestOptions.bitmapTransform(glideRoundImageSmall).priority(Priority.NORMAL)
                .diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        val builder: RequestBuilder<Drawable> = Glide.with(context)
            .load(resId)
            .apply(options)
        builder.into(imageView)

    }

    fun loadRoundImage(context: Context, url: String, error: Int, imageView: ImageView) {
        // The error id is used for the fallback, placeholder and error states, together with the
        // larger rounding.
        val options =
            RequestOptions.bitmapTransform(glideRoundImage).fallback(error).placeholder(error)
                .error(error)
                .priority(Priority.NORMAL).diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        Glide.with(context).load(changeUrl(url)).apply(options).into(imageView)

    }

    @JvmStatic
    fun loadRoundImageNative(context: Context, url: String, imageView: ImageView) {
        // Skips changeUrl, so the string reaches Glide unchanged.
        val options =
            RequestOptions.bitmapTransform(glideRoundImage).fallback(R.drawable.img_default_empty)
                .placeholder(R.drawable.img_default_empty).error(R.drawable.img_default_empty)
                .priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        Glide.with(context).load(url).apply(options).into(imageView)

    }

    @JvmStatic
    fun loadCirclePic(
        context: Context,
        url: String,
        imageView: ImageView,
    ) {
        // Uses CircleCrop with the head-image drawable for the loading, error and null-model
        // states.
        val options =
            RequestOptions.bitmapTransform(glideCircleImage)
                .fallback(R.drawable.default_head_img)
                .placeholder(R.drawable.default_head_img)
                .error(R.drawable.default_head_img)
                .priority(Priority.NORMAL).diskCacheStrategy(
                    DiskCacheStrategy.AUTOMATIC
                )
        Glide.with(context).load(changeUrl(url)).apply(options).into(imageView)
    }

    // Strips escaped backslashes; a null url becomes an empty string
    private fun changeUrl(url: String?): String {
        // Returning an empty string instead of null keeps the non-null String return type for
        // Glide's load.
        if (url == null) {
            return ""
        }
        // Both branches remove every pair of adjacent backslashes: a value written as a\\b (two
        // backslash characters) becomes ab, while a single backslash is left in place.
        return if (!url.contains("http")) {
            "" + url.replace("\\\\", "")
        } else {
            url.replace("\\\\", "")
        }
    }

    interface LoadEndBackInterface {
        fun onLoadEndBack()
    }
}
