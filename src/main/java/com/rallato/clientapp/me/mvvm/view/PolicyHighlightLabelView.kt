/*
 * Draws one row of rounded labels directly on the canvas, keeping only the leading entries of
 * labelList that fit in the measured width. updateVisibleLabels rebuilds visibleLabels; it runs on
 * every measure and whenever labelList changes, and onDraw paints only that list, from left to
 * right. The height depends only on the text metrics plus vertical padding.
 */
package com.rallato.clientapp.me.mvvm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.me.R
import kotlin.math.roundToInt

class PolicyHighlightLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : CustomView(context, attrs, def) {

    private val labelSpacing = resources.getDimensionPixelOffset(R.dimen.common_12)

    private val paddingX = resources.getDimensionPixelOffset(R.dimen.common_12)

    private val paddingY = resources.getDimensionPixelOffset(R.dimen.common_8)

    private val cornerRadius = resources.getDimension(R.dimen.common_8)

    private val textColor = ContextCompat.getColor(context, R.color.common_3981f4)

    private val bgColor = ContextCompat.getColor(context, R.color.common_EEF5FB)

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textSize = intDpToFloatPx(24)
        textAlign = Paint.Align.LEFT
    }

    /**
     * Read once, after the text size above is applied; it is used for both the measured height and
     * the text baseline.
     */
    private val fontMetrics = textPaint.fontMetrics

    private val visibleLabels = ArrayList<String>()

    /**
     * Each label fills the full view height and is padded by paddingX on both sides; the returned
     * value is the next label's left edge, spacing included.
     */
    private fun drawLabel(canvas: Canvas, offsetWidth: Float, text: String): Float {
        val width = textPaint.measureText(text)
        val labelLeft = offsetWidth
        val labelRight = offsetWidth + paddingX * 2 + width
        textPaint.color = bgColor
        canvas.drawRoundRect(
            labelLeft, 0f, labelRight, measuredHeight.toFloat(), cornerRadius, cornerRadius, textPaint
        )

        val bottom = fontMetrics.descent - fontMetrics.top
        textPaint.color = textColor
        canvas.drawText(text, offsetWidth + paddingX, bottom, textPaint)
        return labelRight + labelSpacing
    }

    /**
     * Measured width 300, items 124 wide, spacing 12: 0+124≤300 is added and width becomes 136;
     * 136+124=260≤300 is added and width becomes 272; 272+124>300 stops, so two labels show.
     */
    private fun updateVisibleLabels() {
        visibleLabels.clear()
        var width = 0
        labelList.forEach { text ->
            val itemWidth = textPaint.measureText(text).toInt() + paddingX * 2
            if (width + itemWidth <= measuredWidth) {
                visibleLabels.add(text)
                width += itemWidth + labelSpacing
            } else {
                // This return exits updateVisibleLabels itself, so no label after the first one
                // that does not fit is tried.
                return
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var offset = 0f
        visibleLabels.forEach { text ->
            offset = drawLabel(canvas, offset, text)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is the ascent-to-descent span plus paddingY above and below, rounded to the
        // nearest pixel.
        val height = (fontMetrics.descent - fontMetrics.ascent + 2 * paddingY).roundToInt()
        setMeasuredDimension(widthMeasureSpec, height)
        updateVisibleLabels()
    }

    var labelList = emptyList<String>()
        set(value) {
            // Equal lists skip both the recompute and the redraw.
            if (field == value) return
            field = value
            updateVisibleLabels()
            invalidate()
        }
}
