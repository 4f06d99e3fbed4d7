package com.rallato.clientapp.home.home.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Dark scrim behind the home refresh header; it deepens as the header is pulled towards the
 * second floor.
 */
class ScrimDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        alpha = 0
    }

    /**
     * percent is the header's drag percent; 1 and above give a fully opaque scrim.
     */
    fun updateAlpha(percent: Float) {
        val value = (percent.coerceIn(0f, 1f) * 255).toInt()
        if (paint.alpha != value) {
            paint.alpha = value
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
