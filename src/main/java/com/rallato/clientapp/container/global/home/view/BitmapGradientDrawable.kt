/*
 * Draws a bitmap resource stretched to the screen width and a fixed image height, then a vertical
 * gradient band that starts coverMarginTop below the top and fades from transparent to an opaque
 * light colour. The bitmap, its scaling matrix and both paints are built lazily on the first draw,
 * and the matrix reads the bitmap, so building it decodes the bitmap first. setCoverMarginTop
 * moves the band, resizes it so it ends at the bottom edge of the image, and asks for a redraw.
 */
package com.rallato.clientapp.container.global.home.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.rallato.clientapp.search.R

class BitmapGradientDrawable(context: Context, @DrawableRes bitmapRes: Int) : Drawable() {
    /**
     * Both gradient endpoints use this same x, so the gradient varies only vertically.
     */
    private val halfWidth = context.resources.displayMetrics.widthPixels / 2f
    private val bitmapHolder = lazy {
        BitmapFactory.decodeResource(context.resources, bitmapRes)
    }

    private fun getBitmap() = bitmapHolder.value

    private val imageHeight = context.resources.getDimension(R.dimen.global_search_box_img_height)
    /**
     * Starts from a dimension resource but is recomputed by setCoverMarginTop.
     */
    private var lineHeight = context.resources.getDimension(R.dimen.global_search_box_normal_img_lin)
    private var coverMarginTop =context.resources.getDimension(R.dimen.global_search_box_cover_margin_top)

    private fun createGradient(): LinearGradient {
        val pos = floatArrayOf(0f, 1f)
        val colors = intArrayOf(
            Color.parseColor("#00EFF2F6"), Color.parseColor("#FFEFF2F6")
        )
        // The gradient runs from y 0 to lineHeight in local coordinates, and draw translates by
        // coverMarginTop first, so it starts at the band's top; CLAMP keeps the opaque end colour
        // past lineHeight.
        return LinearGradient(
            halfWidth, 0f, halfWidth, lineHeight, colors, pos, Shader.TileMode.CLAMP
        )
    }


    private val matrixHolder = lazy { createMatrix(this, context) }
    private fun getMatrix() = matrixHolder.value

    /**
     * The axes scale independently, so the aspect ratio is not kept: for example, a 540 px wide
     * bitmap on a 1080 px screen gets widthScale 2, while heightScale is imageHeight divided by
     * the bitmap height.
     */
    private fun createMatrix(self: BitmapGradientDrawable, context: Context): Matrix {
        val bitmapWidth = self.getBitmap().width
        val bitmapHeight = self.getBitmap().height
        val widthScale = context.resources.displayMetrics.widthPixels / bitmapWidth.toFloat()
        val heightScale = self.imageHeight / bitmapHeight
        val matrix = Matrix()
        matrix.postScale(widthScale, heightScale)
        return matrix
    }

    private val bitmapPaintHolder = lazy { createBitmapPaint() }

    private fun getBitmapPaint() = bitmapPaintHolder.value

    private fun createBitmapPaint() = Paint().apply {
        isAntiAlias= true
        style = Paint.Style.FILL
    }

    private val fillPaintHolder = lazy { createFillPaint() }

    private fun getFillPaint() = fillPaintHolder.value

    private fun createFillPaint() = Paint().apply {
        isAntiAlias= true
        style = Paint.Style.FILL
    }


    override fun setAlpha(alpha: Int) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(getBitmap(), getMatrix(), getBitmapPaint())
        canvas.save()
        canvas.translate(0f, coverMarginTop)
        // A new shader is made on every draw so that it uses the current lineHeight.
        getFillPaint().shader = createGradient()
        canvas.drawRect(
            0f,
            0f,
            canvas.width.toFloat(),
            lineHeight,
            getFillPaint()
        )
        canvas.restore()
    }

    fun setCoverMarginTop(coverMarginTop: Float) {
        this.coverMarginTop = coverMarginTop
        // The band is made to end at the image's bottom: with imageHeight 300 and a margin of 200,
        // lineHeight becomes 100 and the band covers y 200 to 300.
        lineHeight = imageHeight - this.coverMarginTop
        invalidateSelf()
    }
}
