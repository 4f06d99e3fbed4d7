/*
 * Adapts Glide to the UnicornImageLoader interface: loadImage starts an asynchronous bitmap
 * request sized by the caller, and the anonymous target passes the decoded bitmap or a failure
 * exception to the optional listener. loadImageSync returns null on every call.
 */
package com.rallato.clientapp.qiyukf.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

class GlideImageLoader(val context: Context) : UnicornImageLoader {

    /**
     * Non-positive sizes fall back to the default, so the target never gets a zero or negative
     * size; for example, width 0 becomes 4096 while width 200 stays 200.
     */
    private fun getValueWithDefault(value: Int, defaultValue: Int = 4096): Int = if (value <= 0) defaultValue else value

    override fun loadImage(uri: String?, width: Int, height: Int, listener: ImageLoaderListener?) {

        val builder = Glide.with(context).asBitmap().load(uri)
        val w = getValueWithDefault(width)
        val h = getValueWithDefault(height)

        // Both success and failure are forwarded to the listener.
        builder.into(object : SimpleTarget<Bitmap>(w, h) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener?.onLoadComplete(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener?.onLoadFailed(Exception("image load failed: $uri"))
            }
        })
    }

    override fun loadImageSync(uri: String?, width: Int, height: Int): Bitmap? {
        return null
    }

}
