/*
 * Fills its canvas with one solid color. The paint is created on the first draw and takes the
 * current color on every draw, so a setColor call shows on the next draw. Alpha and color filter
 * calls are ignored.
 */
package app.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class SolidColorDrawable(private var color: Int = 0) : Drawable() {

    private val paint: Paint by lazy { createPaint() }

    private fun createPaint(): Paint {
        return Paint().apply {
            style = Paint.Style.FILL
        }
    }

    fun setColor(color: Int) {
        this.color = color
    }

    override fun draw(canvas: Canvas) {
        paint.color = color
        // 从画布顶部往上再多填充一个画布高度
        canvas.drawRect(
            0f, -canvas.height.toFloat(), canvas.width.toFloat(), canvas.height.toFloat(),
            paint
        )
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }


    /**
     * Reports opacity from the alpha of the set color.
     */
    override fun getOpacity(): Int {
        // The top byte is the alpha, so 0x80FF0000 gives 128 and reports TRANSLUCENT. Only 255
        // maps to OPAQUE and only 0 maps to TRANSPARENT.
        return when (color ushr 24) {
            255 -> PixelFormat.OPAQUE
            0 -> PixelFormat.TRANSPARENT
            else -> PixelFormat.TRANSLUCENT
        }
    }


}
