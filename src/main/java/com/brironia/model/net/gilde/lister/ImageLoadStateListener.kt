/*
 * Turns Glide's request callbacks into two main-thread hooks. Each failure or ready resource is
 * posted to a Handler on the main looper, and subclasses react by implementing onFailure or
 * onSuccess.
 */
package com.brironia.model.net.gilde.lister

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide图片加载成功 or 失败的监听者
 */
abstract class ImageLoadStateListener : RequestListener<Drawable> {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        handler.post { onFailure() }
        // Returning false lets Glide go on to deliver the result to the target as usual, so this
        // listener only observes the request.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        handler.post { onSuccess(resource) }
        return false
    }

    @MainThread
    protected abstract fun onSuccess(drawable: Drawable)

    @MainThread
    protected abstract fun onFailure()
}
