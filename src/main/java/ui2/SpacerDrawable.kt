/*
 * Draws nothing and reports a size-by-size square as its bounds, so it only takes up empty space
 * wherever the drawable is laid out.
 */
package ui2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class SpacerDrawable(private val size: Int) : Drawable() {
    init {
        // Bounds are fixed at construction, so a size of 0 gives an empty spacer.
        setBounds(0, 0, size, size)
    }

    override fun draw(canvas: Canvas) {
        //空实现
    }

    override fun setAlpha(alpha: Int) {
        //空实现
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        //空实现
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
