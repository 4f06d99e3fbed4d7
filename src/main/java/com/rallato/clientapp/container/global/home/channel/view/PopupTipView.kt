/*
 * Draws a dark rounded bubble with one line of white text and a downward triangular arrow under
 * its left part. The bubble height is fixed at construction from the font metrics. Setting text
 * computes the bubble width from the measured text and adds the arrow triangle to arrowPath.
 * onMeasure reports the bubble width and the bubble-plus-arrow height. PopupTipWindow reads
 * arrowWidth, arrowMarginLeft and viewHeight to line the arrow up with an anchor.
 */
package com.rallato.clientapp.container.global.home.channel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.search.R

class PopupTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomView(context, attrs, defStyleAttr) {

    private val textPaddingX = resources.getDimensionPixelOffset(R.dimen.common_19)
    private val textPaddingY = resources.getDimensionPixelOffset(R.dimen.common_10)
    private val arrowHeight = 12.intDpToPx()

    /**
     * Lazy, so the text size is read when init first uses the paint, after textSize has been
     * assigned.
     */
    private val textPaint by lazy {
        createTextPaint()
    }

    private val bgPaint by lazy {
        createBgPaint()
    }

    /**
     * Read only once, when textPaint is created, so changing it afterwards has no effect.
     */
    private var textSize = 28.intDpToFloatPx()
    private var textColor = Color.WHITE
    private var backgroundColor = Color.parseColor("#292A2D")
    private val contentRect = RectF()
    /**
     * Set in init to one line of text plus textPaddingY above and below.
     */
    private val contentHeight: Float
    private var cornerRadius = resources.getDimension(R.dimen.common_4)
    var text = ""
        set(value) {
            // The setter neither invalidates nor requests layout. The caller must trigger a new
            // layout pass.
            field = value
            contentRect.left = 0f
            contentRect.top = 0f
            contentRect.bottom = contentHeight
            // Example: text measuring 100 px with 19 px padding gives a bubble 138 px wide.
            contentRect.right = (textPaddingX * 2 + textPaint.measureText(value))
            // Downward-pointing arrow below the bubble
            arrowPath.moveTo(contentRect.left + arrowMarginLeft + arrowWidth/2, contentRect.bottom + arrowHeight)
            arrowPath.lineTo(contentRect.left + arrowMarginLeft, contentRect.bottom)
            arrowPath.lineTo(contentRect.left + arrowMarginLeft + arrowWidth, contentRect.bottom)
            arrowPath.close()
        }
    private val arrowPath = Path()
    val arrowWidth = 20.intDpToPx()
    val arrowMarginLeft = 16.intDpToPx()

    private fun createBgPaint() = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
    }

    private fun createTextPaint() = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.LEFT
        textSize = this@PopupTipView.textSize
    }

    init {
        // The ascent is negative, so descent minus ascent is the positive line height.
        contentHeight = textPaint.fontMetrics.run { descent - ascent + textPaddingY * 2 }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bgPaint.color = backgroundColor
        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, bgPaint)
        textPaint.color = textColor
        canvas.drawText(
            text,
            textPaddingX.toFloat(),
            textPaddingY.toFloat() - textPaint.fontMetricsInt.ascent,
            textPaint
        )
        // The arrow uses bgPaint, so it is filled with the bubble colour.
        canvas.drawPath(arrowPath, bgPaint)
    }

    /**
     * Before any text is set, contentRect is empty, so this equals arrowHeight alone.
     */
    val viewHeight
        get() = contentRect.height().toInt() + arrowHeight

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored, and the size depends only on the current text.
        setMeasuredDimension(contentRect.width().toInt(), viewHeight)
    }
}
