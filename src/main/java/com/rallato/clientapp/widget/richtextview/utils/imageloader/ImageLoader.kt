/*
 * Turns an address string into a picture in an ImageView. ImageBase.Scheme.ofUri picks the branch,
 * and the scheme prefix is cropped off before asset and resource lookups. One instance is shared
 * through getInstance and holds the application context rather than the caller's.
 */
package com.rallato.clientapp.widget.richtextview.utils.imageloader

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.IOException

/**
 * Loads emoticon pictures: assets and drawables directly, local files and web addresses through
 * Glide (as a GIF when asked).
 */
class ImageLoader private constructor(context: Context) : ImageBase {

    /**
     * The application context, so the shared instance does not keep the caller's activity or view
     * context.
     */
    private val context: Context = context.applicationContext

    @Throws(IOException::class)
    override fun displayImage(uriStr: String?, imageView: ImageView, isGif: Boolean) {
        // A null address leaves the ImageView as it was.
        val uri = uriStr ?: return
        when (ImageBase.Scheme.ofUri(uri)) {
            ImageBase.Scheme.ASSETS -> {
                context.assets.open(ImageBase.Scheme.ASSETS.crop(uri)).use {
                    imageView.setImageBitmap(BitmapFactory.decodeStream(it))
                }
            }
            ImageBase.Scheme.DRAWABLE -> {
                val name = ImageBase.Scheme.DRAWABLE.crop(uri)
                // A mipmap of that name is tried first, then a drawable. getIdentifier returns 0
                // when nothing matches, so an unknown name leaves the view unchanged.
                var resId = context.resources.getIdentifier(name, "mipmap", context.packageName)
                if (resId <= 0) resId = context.resources.getIdentifier(name, "drawable", context.packageName)
                if (resId > 0) imageView.setImageResource(resId)
            }
            ImageBase.Scheme.UNKNOWN -> {
                // An address with no known scheme that parses as an Int, such as "2131230822", is
                // used as a resource id; any other text goes to Glide.
                val resId = uri.toIntOrNull()
                if (resId != null) imageView.setImageResource(resId)
                else Glide.with(imageView).load(uri).into(imageView)
            }
            else -> {
                // http, https, file and content addresses land here, and this is the only branch
                // where isGif matters.
                if (isGif) Glide.with(imageView).asGif().load(uri).into(imageView)
                else Glide.with(imageView).load(uri).into(imageView)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: ImageLoader? = null

        @JvmStatic
        fun getInstance(context: Context): ImageLoader =
            instance ?: synchronized(this) { instance ?: ImageLoader(context).also { instance = it } }
    }
}
