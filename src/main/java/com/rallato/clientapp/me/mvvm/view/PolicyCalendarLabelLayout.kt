/*
 * Draws a 210dp-tall card with a single-line title at the top left, a row of pill labels below the
 * title, and a bottom line of subsidy text followed by enterprise-count text. The labels are not
 * child views: onMeasure counts how many leading entries of labelList fit in the width inside the
 * horizontal padding and stores that in labelCount, and onDraw paints only that many directly on
 * the canvas. Every label uses one shared paint, whose color is switched between the background
 * and the text for each label. Assigning a different labelList requests layout, which re-measures
 * and so recomputes labelCount before the next draw.
 */
package com.rallato.clientapp.me.mvvm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import kotlin.math.ceil

/**
 * 日历标签布局
 *
 */
class PolicyCalendarLabelLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    private val horizontalPadding = dpToPx(24)

    private val topPadding = dpToPx(22)

    val titleTv: AppCompatTextView

    private val titleBottomGap = dpToPx(22)

    private val labelSpacing = dpToPx(12)

    private val labelPaddingX = dpToPx(12)

    private val labelPaddingY = dpToPx(4)

    private val labelCornerRadius = dpToPxFloat(8)

    private val labelTextColor = Color.parseColor("#3981F4")

    private val labelBgColor = Color.parseColor("#1A3981F4")

    /**
     * Filled once in init from textPaint; both textHeight and the baseline in drawLabel depend on
     * it, so it matches textPaint only while its text size stays unchanged.
     */
    private val fontMetrics = Paint.FontMetrics()

    private val textPaint = createPaint {
        textAlign = Paint.Align.LEFT
        style = Paint.Style.FILL
        color = labelTextColor
        textSize = dpToPxFloat(24)
    }

    var labelList = emptyList<String>()
        set(value) {
            // Equal lists are ignored, so reassigning the same content does not trigger a layout
            // pass.
            if (field == value) return
            field = value
            requestLayout()
        }

    /**
     * Count of leading labels that fit; it is written only in onMeasure and read in onDraw.
     */
    private var labelCount = 0

    private val bottomMargin = dpToPx(22)

    val subsidyTv: AppCompatTextView

    private val subsidyGap = dpToPx(10)

    val allowEnterpriseCountTv: AppCompatTextView

    private val textHeight: Int

    private val labelHeight: Int

    init {
        titleTv = createAppCompatTextView {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBoldText()
            setTextColor(Color.parseColor("#292A2D"))
            setTextSizePx(dpToPxFloat(32))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        subsidyTv = createAppCompatTextView {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBoldText()
            setTextColor(Color.parseColor("#EF524D"))
            setTextSizePx(dpToPxFloat(26))
        }

        allowEnterpriseCountTv = createAppCompatTextView {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextColor(Color.parseColor("#A8B0BC"))
            setTextSizePx(dpToPxFloat(24))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }

        background = solidRoundRect(Color.parseColor("#EFF2F6"), dpToPxFloat(12))
        setWillNotDraw(false)
        textPaint.getFontMetrics(fontMetrics)
        // textHeight spans from ascent to bottom, rounded up; labelHeight adds labelPaddingY above
        // and below it.
        textHeight = ceil(fontMetrics.bottom - fontMetrics.ascent).toInt()
        labelHeight = textHeight + labelPaddingY * 2
    }

    /**
     * Returns the x of the label's right edge without spacing, and the caller adds labelSpacing.
     * The baseline is top + paddingY + textHeight - bottom, which is roughly top + paddingY -
     * ascent, so the glyph ascent sits paddingY below the label's top.
     */
    private fun drawLabel(canvas: Canvas, text: String, offsetWidth: Float, offsetHeight: Float): Float {
        val measureWidth = textPaint.measureText(text)

        // The shared paint's color must be reset before each shape and text draw.
        textPaint.color = labelBgColor
        canvas.drawRoundRect(
            offsetWidth,
            offsetHeight,
            offsetWidth + labelPaddingX * 2 + measureWidth,
            offsetHeight + labelHeight.toFloat(),
            labelCornerRadius,
            labelCornerRadius,
            textPaint
        )

        textPaint.color = labelTextColor
        canvas.drawText(
            text,
            offsetWidth + labelPaddingX,
            offsetHeight + labelPaddingY + textHeight - fontMetrics.bottom,
            textPaint
        )

        return offsetWidth + measureWidth + labelPaddingX * 2
    }

    override fun onDraw(canvas: Canvas) {
        if (labelCount > 0) {
            var offsetWidth = titleTv.left.toFloat()
            // The label row starts at the title's left edge, titleBottomGap below the title's
            // bottom.
            val height = (titleTv.bottom + titleBottomGap).toFloat()
            repeat(labelCount) {
                offsetWidth = drawLabel(canvas, labelList[it], offsetWidth, height) + labelSpacing
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleTv.layoutWithDirection(horizontalPadding, topPadding)
        // The subsidy text is anchored to the bottom: its top is the fixed measured height minus
        // bottomMargin minus its own height.
        subsidyTv.layoutWithDirection(titleTv.left, measuredHeight - bottomMargin - subsidyTv.measuredHeight)
        // Centers the count text on the subsidy row; with heights 40 and 30 its top is 5 below
        // subsidyTv.top.
        val allowEnterpriseCountTop =
            subsidyTv.top + (subsidyTv.measuredHeight - allowEnterpriseCountTv.measuredHeight) / 2
        allowEnterpriseCountTv.layoutWithDirection(horizontalPadding, allowEnterpriseCountTop, true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureWidth = getMeasureSize(widthMeasureSpec)
        var renderWidth = measureWidth - horizontalPadding * 2
        // The child spec is built from the full inner width before the loop below reduces
        // renderWidth.
        val spec = makeUnspecifiedSpec(renderWidth)
        labelCount = 0
        // With labelPaddingX and labelSpacing both 12, an available 300 and three 100-wide texts:
        // 300-124=176 fits, then 164; 164-124=40 fits, then 28; 28-124<0 stops, so labelCount is
        // 2. The loop stops at the first label that does not fit, even if later labels are
        // shorter.
        for (text in labelList) {
            renderWidth -= (textPaint.measureText(text).toInt() + labelPaddingX * 2)
            if (renderWidth >= 0) {
                labelCount++
                renderWidth -= labelSpacing
            } else {
                break
            }
        }

        measureChild(titleTv, spec, heightMeasureSpec)
        measureChildWithMargins(subsidyTv, spec, 0, heightMeasureSpec, 0)
        // subsidyTv must be measured first, because its width plus subsidyGap is passed as width
        // already used when measuring this view.
        measureChildWithMargins(allowEnterpriseCountTv, spec, subsidyTv.measuredWidth + subsidyGap, heightMeasureSpec, 0)
        // The height is fixed at 210dp whatever heightMeasureSpec asks for.
        setMeasuredDimension(measureWidth, dpToPx(210))
    }

}
