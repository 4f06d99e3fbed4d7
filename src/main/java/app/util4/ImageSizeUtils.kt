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
}
