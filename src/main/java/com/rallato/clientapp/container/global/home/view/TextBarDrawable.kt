/*
 * Draws a thin vertical bar, barHeight tall, centred vertically within the text view's line
 * height. The bar sits startX from the left inside bounds common_25 wide, and both are computed
 * once from the font metrics at construction.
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

class TextBarDrawable(textView: TextView) : Drawable() {

    private val barWidth = textView.resources.getDimensionPixelSize(R.dimen.common_1)
    private val barHeight = textView.resources.getDimensionPixelSize(R.dimen.common_16)
    private val top: Float
    private val startX = textView.resources.getDimension(R.dimen.common_12)
    private val paintHolder = lazy { createPaint() }

    private fun getPaint() = paintHolder.value

    private fun createPaint(): Paint {
        val paint = Paint()
        paint.color = Color.parseColor("#637698")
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
        canvas.drawRect(startX, top, startX + barWidth, top + barHeight, getPaint())
    }

    init {
        val fontMetrics = textView.paint.fontMetrics
        // Centres the bar in the line: a 30 px line and a 16 px bar give top 7, so the bar spans 7
        // to 23.
        top = (abs(fontMetrics.bottom - fontMetrics.top) - barHeight) / 2
        setBounds(
            0,
            0,
            textView.resources.getDimensionPixelOffset(R.dimen.common_25),
            abs(fontMetrics.bottom - fontMetrics.top).toInt()
        )

    }
}
