/*
 * An ImageSpan that shows a fixed icon with square bounds from one dimension, centred vertically
 * on the midpoint of the line's ascent and descent, while reporting a fixed advance width from
 * another dimension regardless of the text.
 */
package com.rallato.clientapp.container.global.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.search.R

class PublicTimeSpan(private val context: Context) :
    ImageSpan(
        ContextCompat.getDrawable(
            context, R.drawable.icon_bi_public_time
        )!!
    ) {
    init {
        val cornerRadius = getDimenPixelOffset(context.resources, R.dimen.common_22)
        drawable.setBounds(0, 0, cornerRadius, cornerRadius)
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val b = drawable
        val fm = paint.fontMetricsInt
        // The midpoint between the ascent and descent around baseline y, less half the icon's
        // height: y 40, ascent -30 and descent 8 give (48 + 10) / 2 = 29, and a 22 px icon then
        // starts at 18.
        val transY = (y + fm.descent + y + fm.ascent) / 2 - b.bounds.bottom / 2

        canvas.save()
        canvas.translate(x, transY.toFloat())
        b.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence?,
        start: Int, end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        // The width ignores the paint, text and range, and fontMetricsInt is left unchanged.
        return getDimenPixelOffset(context.resources, R.dimen.common_30)
    }

}
