/*
 * Renders an 88dp round button: a translucent black square is blurred, cropped to a circle, then
 * drawn under the icon bitmap scaled into a centered 52dp square. All bitmap work happens once at
 * construction; onDraw only copies the two prepared bitmaps. Property initializers run in
 * declaration order before init, so blurredBitmap first holds the square blur and init replaces it
 * with the circular copy.
 */
package com.rallato.clientapp.search.photo.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.renderscript.RSRuntimeException
import androidx.annotation.DrawableRes
import app.image.FastBlur
import app.image.RenderScriptBlur
import com.rallato.clientapp.common.widget.CustomView

/**
 * 带有圆形半透明背景的图标
 */
internal class IconView(context: Context, @DrawableRes iconRes: Int) : CustomView(context) {

    // icon
    private val iconBitmap = BitmapFactory.decodeResource(resources, iconRes)
    private val srcRect = Rect(0, 0, iconBitmap.width, iconBitmap.height)
    /**
     * An 18dp offset plus the 52dp icon plus 18dp again equals the 88dp view size, which centers
     * the icon.
     */
    private val destRect = run {
        val size = 52
        val offset = 18

        Rect(
                intDpToPx(offset), intDpToPx(offset),
                intDpToPx(size + offset), intDpToPx(size + offset)
        )
    }

    private val size = intDpToPx(88)
    private val paint = Paint()

    private val blurBounds = Rect(0, 0, size, size)
    /**
     * Both blur paths take a bitmap and return one; the result replaces the local, so the block
     * yields whichever path succeeded.
     */
    private var blurredBitmap = let {
        var blurredBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val blurCanvas = Canvas(blurredBitmap)

        val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#33000000")
        }
        blurCanvas.drawRect(0f, 0f, size.toFloat(), size.toFloat(), paint)

        // RenderScript may be unavailable; fall back to the software blur
        try {
            blurredBitmap = RenderScriptBlur.blur(context, blurredBitmap, 10)
        } catch (e: RSRuntimeException) {
            blurredBitmap = FastBlur.stackBlur(blurredBitmap, 10, true)
        }

        blurredBitmap
    }

    init {
        paint.run {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        blurredBitmap = circleCrop(blurredBitmap)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(intDpToPx(88), intDpToPx(88))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Source and destination are the same 88dp rect, so the disk is drawn unscaled at the
        // view's top-left.
        canvas.drawBitmap(blurredBitmap, blurBounds, blurBounds, paint)
        canvas.drawBitmap(iconBitmap, srcRect, destRect, paint)
    }

    /**
     * The first circle, drawn with a default opaque black paint, marks the disk area; SRC_IN then
     * keeps the source bitmap's pixels only where that circle exists, leaving the corners
     * transparent.
     */
    private fun circleCrop(bitmap: Bitmap): Bitmap {
        val outputBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

        Canvas(outputBitmap).apply {
            drawCircle(size / 2f, size / 2f, size / 2f, Paint().apply {
                isAntiAlias = true
                isDither = true
                isFilterBitmap = true
            })
            Paint().run {
                isAntiAlias = true
                isDither = true
                isFilterBitmap = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

                drawBitmap(bitmap, 0f, 0f, this)
            }
        }

        return outputBitmap
    }
}
