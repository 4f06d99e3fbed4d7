/*
 * Draws a black speech bubble with white centred text and a small arrow pointing down from its
 * bottom centre. Setting text measures it, stores that width plus padding on both sides, and
 * requests a layout. onMeasure then reports that width with a fixed height. onSizeChanged rebuilds
 * the bubble path from the new size, and onDraw fills the path and draws the text centred across
 * the measured width.
 */
package com.rallato.recommend.company.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import com.rallato.clientapp.common.widget.CustomView
import gq.ceilToInt

class CompanyHintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CustomView(context, attrs, defStyleAttr) {

    private val height = intDpToPx(57)
    private val padding = intDpToPx(9)
    private val arrowWidth = dpToPx(7.5)

    var text = ""
        set(value) {
            field = value
            // Width is the measured text plus one padding on each side, rounded up; an empty
            // string gives just twice the padding.
            textWidth = ceilToInt(textPaint.measureText(value) + padding * 2)
            requestLayout()
        }

    private var textWidth = 0

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        color = Color.WHITE
        textSize = intDpToFloatPx(24)
    }
    /**
     * fontMetrics.top is negative, so subtracting it moves the baseline down by the font's full
     * top extent below arrowWidth.
     */
    private val textBaseline = arrowWidth - textPaint.fontMetrics.top
    private val cornerRadius = intDpToFloatPx(6)
    private val arrowHalfWidth = intDpToPx(6)
    private val arrowHeight = intDpToPx(9)
    private val bubblePath = Path()
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.BLACK
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(bubblePath, bubblePaint)
        canvas.drawText(text, measuredWidth / 2f, textBaseline, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's specs are ignored; the width stays 0 until text is first set.
        setMeasuredDimension(textWidth, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val centerX = w / 2f

        // Rounded bubble with a small arrow pointing down at the bottom centre
        bubblePath.reset()
        // The rounded rect stops arrowHeight above the bottom, which leaves room for the triangle
        // below it.
        bubblePath.addRoundRect(0f, 0f, w.toFloat(), h.toFloat() - arrowHeight, cornerRadius, cornerRadius, Path.Direction.CW)
        bubblePath.moveTo(centerX - arrowHalfWidth, h.toFloat() - arrowHeight)
        bubblePath.lineTo(centerX + arrowHalfWidth, h.toFloat() - arrowHeight)
        // The triangle is left open; filling the path closes it back to its start point.
        bubblePath.lineTo(centerX, h.toFloat())
    }
}
