package app.util4

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Drawables made in code for avatar placeholders (CommonHelper's random-colour backgrounds).
 */
object ImageSizeUtils {

    /** A solid rectangle of the colour with rounded corners of the radius (px). */
    @JvmStatic
    fun getDrawable(color: Int, radius: Float): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }

    /** Width and height (px) of the image file at [path]; (0, 0) when it cannot be read. */
    @JvmStatic
    fun getImageSize(path: String): Pair<Int, Int> {
        val options = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(path, options)
        return Pair(options.outWidth.coerceAtLeast(0), options.outHeight.coerceAtLeast(0))
    }
}
