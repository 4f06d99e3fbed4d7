package com.rallato.clientapp.home.home.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Background of [HomeTopLayout]: the bitmap is scaled to the drawable's width and drawn from the
 * top; nothing is drawn until a bitmap is set.
 */
class BitmapFillDrawable(context: Context) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val drawMatrix = Matrix()
    private var bitmap: Bitmap? = null

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val bmp = bitmap ?: return
        if (bmp.isRecycled || bmp.width == 0) return
        val scale = bounds.width().toFloat() / bmp.width
        drawMatrix.setScale(scale, scale)
        drawMatrix.postTranslate(bounds.left.toFloat(), bounds.top.toFloat())
        canvas.save()
        canvas.clipRect(bounds)
        canvas.drawBitmap(bmp, drawMatrix, paint)
        canvas.restore()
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
