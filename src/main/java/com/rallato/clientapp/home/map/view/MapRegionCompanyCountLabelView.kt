/*
 * Draws a two-line label, a bold region name over a count line, on a rounded shadow background.
 * Line baselines and the total height are fixed in init from the two paints' font metrics, and the
 * width is recomputed from the current texts. updateText stores the texts and returns the label's
 * size without requesting layout, so the parent places the label with that size and triggers
 * layout itself.
 */
package com.rallato.clientapp.home.map.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.widget.CustomView
import app.city2.formatWithCommas

/**
 * 地图区域名称及企业数量标签
 */
class MapRegionCompanyCountLabelView @JvmOverloads constructor(
    mContext: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomView(mContext, attr, def) {

    private val textPadding = intDpToPx(20)

    /**
     * Scratch metrics, overwritten by namePaint and then by countPaint in init.
     */
    private val fontMetrics = Paint.FontMetricsInt()

    private var regionName = ""
    private val namePaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
        isFakeBoldText = true
        style = Paint.Style.FILL
        textSize = intDpToFloatPx(26)
        color = Color.parseColor("#292A2D")
    }
    private val nameBaseline: Float

    private val lineGap = intDpToPx(14)

    private var countText = ""
    private val countPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textSize = intDpToFloatPx(26)
        color = Color.parseColor("#292A2D")
    }
    private val countBaseline: Float

    private val labelHeight: Int

    private val cornerRadius = intDpToFloatPx(8)
    private val labelBackground = createShadow(intDpToFloatPx(16), 0f, intDpToFloatPx(6), Color.WHITE, Color.parseColor("#1F191F4E"), cornerRadius)

    /**
     * Order matters: countLineTop must be computed while fontMetrics still holds the name metrics.
     * Example with padding 20, ascent -24, descent 6 and lineGap 14 for both paints: nameBaseline
     * 44, countLineTop 64, countBaseline 88, labelHeight 114.
     */
    init {
        namePaint.getFontMetricsInt(fontMetrics)
        nameBaseline = (textPadding - fontMetrics.ascent).toFloat()

        val countLineTop = textPadding + (fontMetrics.descent - fontMetrics.ascent) + lineGap
        countPaint.getFontMetricsInt(fontMetrics)
        countBaseline = (countLineTop - fontMetrics.ascent).toFloat()

        labelHeight = countLineTop + (fontMetrics.descent - fontMetrics.ascent) + textPadding
    }

    /**
     * Takes the wider of the two lines, truncated to an int, plus padding on both sides.
     */
    private fun computeWidth(): Int {
        val maxContentWidth = Math.max(namePaint.measureText(regionName), countPaint.measureText(countText)).toInt()
        return maxContentWidth + textPadding * 2
    }

    /**
     * The returned Rect sits at the origin and only carries the label's size.
     */
    fun updateText(region: String, companyCount: Long): Rect {
        regionName = region
        countText = "存续企业：${formatWithCommas(companyCount)}家"
        val right = computeWidth()
        return Rect(0, 0, right, labelHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(computeWidth(), labelHeight)
    }

    /**
     * The background follows the view's bounds. Its shadow relies on the parent turning clipping
     * off.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        labelBackground.setBounds(0, 0, w, h)
    }

    /**
     * Both lines start textPadding from the left, on the baselines fixed in init.
     */
    override fun onDraw(canvas: Canvas) {
        labelBackground.draw(canvas)

        // header text
        canvas.drawText(regionName, textPadding.toFloat(), nameBaseline, namePaint)

        // company count text
        canvas.drawText(countText, textPadding.toFloat(), countBaseline, countPaint)
    }
}
