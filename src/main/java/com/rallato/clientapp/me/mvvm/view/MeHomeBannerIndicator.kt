/*
 * Draws page dots in a horizontal row centred in the view, one circle per page. The dot at curPos
 * takes the selected colour and the rest the normal colour, so a curPos outside 0 until pageCount
 * highlights no dot. Setting pageCount re-measures and redraws, while setting curPos only redraws
 * because the row's size stays the same.
 */
package com.rallato.clientapp.me.mvvm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Page dots under the common-tools grid: one dot per page, the current page's dot highlighted.
 */
class MeHomeBannerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val dotSize = 6 * density
    private val dotGap = 6 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val normalColor = Color.parseColor("#DCE0E8")
    private val selectedColor = Color.parseColor("#3981F4")

    /** Number of pages, that is of dots. */
    var pageCount: Int = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /** Index of the page shown. */
    var curPos: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The row needs n dots plus n-1 gaps: 3 pages at density 2 give 3*12 + 2*12 = 60 px. The
        // gap count is clamped, so zero pages asks for width 0, not a negative width.
        val width = resolveSize((pageCount * dotSize + (pageCount - 1).coerceAtLeast(0) * dotGap).toInt(), widthMeasureSpec)
        setMeasuredDimension(width, resolveSize((dotSize * 2).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = pageCount * dotSize + (pageCount - 1).coerceAtLeast(0) * dotGap
        // Starts one radius in from the left edge of the centred row, because drawCircle takes the
        // centre point.
        var x = (width - total) / 2 + dotSize / 2
        val y = height / 2f
        for (i in 0 until pageCount) {
            paint.color = if (i == curPos) selectedColor else normalColor
            canvas.drawCircle(x, y, dotSize / 2, paint)
            x += dotSize + dotGap
        }
    }
}
