/*
 * Draws the whole bitmap scaled into the fixed dstRect with paintSrc, ignoring the drawable's own
 * bounds, alpha and color filter.
 */
package com.rallato.clientapp.main.tab

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class BitmapClipDrawable(
    private val bitmap: Bitmap,
    private val paintSrc: Paint,
    private val dstRect: Rect
) : Drawable() {
    /**
     * Covers the full bitmap and is built on first draw; for example, a 96x48 bitmap gives Rect(0,
     * 0, 96, 48).
     */
    private val srcRect by lazy {
        createSrcRect()
    }

    private fun createSrcRect(): Rect = Rect(0, 0, bitmap.width, bitmap.height)

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, srcRect, dstRect, paintSrc)
    }

    /**
     * Always reported as translucent, whatever the bitmap holds.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        // unused
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // unused
    }
}
