/*
 * Draws the single header row of seven weekday names, starting from 日 in column 0. Its column
 * positions use the same margin, cellWidth and evenly split cellGap as MonthView, so for the same
 * width each name sits centred above its day column. The height is one cellHeight, and the text is
 * vertically centred by font metrics.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView

/**
 * 标题
 */
internal class WeekView(context: Context) : CustomView(context) {

    private val cellWidth = intDpToPx(60) // 每列宽度
    private val cellHeight = intDpToPx(56) // 每列高度
    private var cellGap = 0
    private val margin = intDpToPx(32)

    private val weekNames = arrayOf("日", "一", "二", "三", "四", "五", "六")
    private val dayX = arrayOf(0, 0, 0, 0, 0, 0, 0) // 每列的X坐标
    private val textPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        color = Color.parseColor("#292A2D")
        textSize = intDpToFloatPx(32)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)

        var tmp: Int = margin
        // 每列之间的间隔
        cellGap = (width - margin - margin - 7 * cellWidth) / 6 // 减去第一个和最后一个的宽度，平分六个空间
        // With width 600 at density 1, the gap is (600 - 64 - 420) / 6 = 19, giving x positions
        // 32, 111, 190 and so on.
        for (i in 0..6) {
            dayX[i] = tmp
            tmp += (cellWidth + cellGap)
        }

        setMeasuredDimension(width, cellHeight)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)

        val fontMetrics = textPaint.fontMetrics
        val dateY = (measuredHeight / 2).toFloat() +
                (((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom)
        // Each name is centred at its column's x plus half the cell width.
        for (index in 0..6) {
            val dateX = dayX[index] + cellWidth / 2f
            canvas.drawText(weekNames[index], dateX, dateY, textPaint)
        }
    }
}
