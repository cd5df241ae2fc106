/*
 * Builder collects options, a thumbnail and a listener, and build turns them into one GlideRequest
 * for the model, which Glide resolves through its registered model loaders. GlideOptions,
 * GlideRequest and GlideRequests come from Glide's generated API, so requests() casts the
 * RequestManager that Glide.with returns to GlideRequests.
 */
package com.brironia.model.net.gilde

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.WorkerThread
import com.brironia.utils.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener
import java.io.File

/**
 * Loads images through Glide (the app's GlideModule registers the loaders for ImageRequest and URL
 * models).
 */
object ImageLoader {

    /** Options with the resource as placeholder and error image (0: none). */
    fun defaultRequestOptions(@DrawableRes resId: Int = 0): GlideOptions = GlideOptions().placeholder(resId).error(resId)

    /** Downloads the image into Glide's disk cache and returns that file; blocks. */
    @WorkerThread
    fun downloadFile(context: Context, url: String): File = requests(context).downloadOnly().load(url).submit().get()

    /**
     * Requests of this context's RequestManager stay on hold from pauseRequests until
     * resumeRequests is called.
     */
    fun pauseRequests(context: Context) = requests(context).pauseRequests()

    fun resumeRequests(context: Context) = requests(context).resumeRequests()

    private fun requests(context: Context) = Glide.with(context) as GlideRequests

    class Builder(private val context: Context, private val model: Any) {
        /**
         * Every option call chains onto this set, and a later setting of the same kind replaces an
         * earlier one.
         */
        private var options = GlideOptions()
        private var thumbnail: GlideRequest<Drawable>? = null
        private var listener: RequestListener<Drawable>? = null

        /**
         * Merges in the given options, so any option they set explicitly overwrites the value
         * already here.
         */
        fun requestOptions(options: BaseRequestOptions<*>) = apply { this.options = this.options.apply(options) }

        fun centerCrop() = apply { options = options.centerCrop() }

        /** App icons: cropped, with rounded corners. */
        fun applyIconOptions() = apply { options = options.transform(RoundedCorners(ScreenUtils.dp2px(context, 12f))) }

        /**
         * Neither the memory cache nor the disk cache is used, so the image is fetched again on
         * every load.
         */
        fun skipCache() = apply { options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE) }

        fun thumbnail(thumbnail: GlideRequest<Drawable>) = apply { this.thumbnail = thumbnail }

        fun listener(listener: RequestListener<Drawable>) = apply { this.listener = listener }

        /**
         * A thumbnail or listener that was never set is passed to Glide as null, which means no
         * thumbnail and no listener.
         */
        fun build(): GlideRequest<Drawable> = requests(context).load(model).apply(options).thumbnail(thumbnail).listener(listener)

        fun into(imageView: ImageView) {
            build().into(imageView)
        }
    }
}
