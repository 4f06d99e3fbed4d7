/*
 * Draws a fixed-size gray vertical bar as a Drawable. All sizes are read from dimension resources
 * once at construction, and the bounds are set to width by height right away, so intrinsic and
 * actual size match until setBounds is called again.
 */
package com.rallato.clientapp.me.content

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.rallato.clientapp.me.R

/**
 * 在[startInset]处绘制一条灰色竖线的分隔 Drawable
 */
class DividerDrawable(context: Context) : Drawable() {

    private val paint: Paint
    private val height: Int
    private val thickness: Int
    private val startInset: Int
    private val width: Int

    init {
        paint = Paint()
        paint.color = Color.parseColor("#D8D8D8")
        paint.isAntiAlias = true
        height = context.resources.getDimensionPixelOffset(R.dimen.common_20)
        thickness = context.resources.getDimensionPixelOffset(R.dimen.common_2)
        startInset = context.resources.getDimensionPixelOffset(R.dimen.common_8)
        width = context.resources.getDimensionPixelOffset(R.dimen.common_18)
        setBounds(0, 0, width, height)
    }

    override fun draw(canvas: Canvas) {

        // The bar spans x from startInset to startInset plus thickness over the full height,
        // measured from the canvas origin, not the bounds; the rest of the width stays empty.
        val start = startInset.toFloat()

        canvas.drawRect(start, 0f, (startInset + thickness).toFloat(), height.toFloat(), paint)


    }

    /**
     * Alpha and color filter are ignored, so the paint color is drawn as set.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(cf: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicHeight(): Int {
        return height
    }

    override fun getIntrinsicWidth(): Int {
        return width
    }

}
