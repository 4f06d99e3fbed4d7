/*
 * Draws a thin grey vertical bar startX from the left, inside bounds of fixed width and common_22
 * height. Its top edge is worked out once, at construction, from the text view's font metrics.
 */
package com.rallato.clientapp.container.global.home.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.rallato.clientapp.search.R
import kotlin.math.abs

class ShadowBarDrawable(textView: TextView) : Drawable() {

    private val barWidth = textView.resources.getDimensionPixelSize(R.dimen.common_1)
    private val height = textView.resources.getDimensionPixelSize(R.dimen.common_22)
    private val bottomOffset = textView.resources.getDimensionPixelOffset(R.dimen.common_5)
    private val top: Float
    private val startX = textView.resources.getDimension(R.dimen.common_12)
    private val paintHolder = lazy { createPaint() }

    private fun getPaint() = paintHolder.value

    private fun createPaint(): Paint {
        val paint = Paint()
        paint.color = Color.parseColor("#C8CDD4")
        paint.style = Paint.Style.FILL
        return paint
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun draw(canvas: Canvas) {
        // The bottom is fixed at height minus bottomOffset, whatever top comes out as.
        canvas.drawRect(startX, top, startX + barWidth, height.toFloat() - bottomOffset, getPaint())
    }

    init {
        val fontMetrics = textView.paint.fontMetrics
        // The negative half of the line height's excess over the bar height: a 30 px line with
        // height 22 gives top -4. Metrics are read once, so later text size changes do not move
        // the bar.
        top = -(abs(fontMetrics.bottom - fontMetrics.top) - height) / 2
        setBounds(
            0,
            0,
            textView.resources.getDimensionPixelOffset(R.dimen.common_25), height
        )
    }
}
