/*
 * Draws a shadowed box with two date fields side by side, separated by a thin vertical bar. Each
 * field has a label painted straight onto the canvas. onMeasure sizes the fields and the box,
 * onLayout places the fields, and onDraw paints the labels and bar. All three derive their x
 * positions from the same paddings and label widths, so they must change together.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.applyTextSize
import dimension.roundPx

@SuppressLint("ViewConstructor")
internal class DateCheckView(context: Context) : CustomLayout(context) {
    val beginTextView = AppCompatTextView(context).apply {
        hint = "请选择"
        setHintTextColor(Color.parseColor("#BFBFBF"))
        applyTextSize(28.dpF)
        setTextColor(Color.parseColor("#292A2D"))
    }
    val endTextView = AppCompatTextView(context).apply {
        hint = "请选择"
        setHintTextColor(Color.parseColor("#BFBFBF"))
        applyTextSize(28.dpF)
        setTextColor(Color.parseColor("#292A2D"))
    }
    private val textPaint = Paint().apply {
        isAntiAlias = true // 抗锯齿（让文字边缘更平滑）
        style = Paint.Style.FILL // 设置文字样式为填充（实心）
        textSize = 28.dpF
    }

    /**
     * Label widths use textPaint at 28.dpF, the same value the text views get, so the drawn labels
     * match the space reserved for them.
     */
    private val beginLabelWidth = textPaint.measureText("开始").roundPx

    private val endLabelWidth = textPaint.measureText("结束").roundPx

    private val horizontalPadding = 24.dp

    private val verticalPadding = 14.dp

    /**
     * Fixed width given to an empty field, so a field showing only its hint is as wide as a full
     * date.
     */
    private val dateWidth = textPaint.measureText("2024-01-01").roundPx

    init {
        background = createShadow(
            14.dpF, 0f, 0f,
            shadowColor = Color.parseColor("#1f000000"),
            radius = 14.dpF
        )
        addView(beginTextView)
        addView(endTextView)
        // A ViewGroup skips onDraw by default, and the labels and divider are painted only there.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textPaint.color = Color.parseColor("#292A2D")

        // Centers text vertically. With fontMetrics top -30 and bottom 8, the offset is 38/2 - 8 =
        // 11, so the glyph box spans height/2 - 19 to height/2 + 19.
        val baseLineY =
            getMeasuredHeight() / 2f + (textPaint.fontMetrics.run { ((bottom - top) / 2 - bottom) })
        canvas.drawText("开始", horizontalPadding.toFloat(), baseLineY, textPaint)

        textPaint.color = Color.parseColor("#D8D8D8")
        // The divider starts 16.dp past beginTextView's right edge. It is 2.dp wide, 28.dp tall
        // and vertically centered.
        val margin = horizontalPadding + beginLabelWidth + 8.dp + beginTextView.measuredWidth + 16.dp
        canvas.drawRect(margin.toFloat(), ((getMeasuredHeight() - 28.dp) / 2).toFloat(), (margin + 2.dp).toFloat(), ((getMeasuredHeight() - 28.dp) / 2 + 28.dp).toFloat(), textPaint)

        textPaint.color = Color.parseColor("#292A2D")
        val endBaseLineY = getMeasuredHeight() / 2f + (textPaint.fontMetrics.run { ((bottom - top) / 2 - bottom) })
        // The end label starts 18.dp after the divider's left edge, so it ends exactly 8.dp before
        // endTextView as placed in onLayout.
        canvas.drawText("结束", margin.toFloat() + 34.dpF - 16.dp, endBaseLineY, textPaint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val start = horizontalPadding + beginLabelWidth + 8.dp
        beginTextView.layoutCenterVertical(start)
        // The 34.dp gap after beginTextView holds 16.dp of space, the 2.dp divider and another
        // 16.dp.
        val endStart = start + 34.dp + endLabelWidth + 8.dp + beginTextView.measuredWidth
        endTextView.layoutCenterVertical(endStart)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (beginTextView.text.isNullOrEmpty()) {
            beginTextView.measure(dateWidth.makeExactSpec(), heightMeasureSpec)
        } else {
            beginTextView.measure(widthMeasureSpec, heightMeasureSpec)
        }
        if (endTextView.text.isNullOrEmpty()) {
            endTextView.measure(dateWidth.makeExactSpec(), heightMeasureSpec)
        } else {
            endTextView.measure(widthMeasureSpec, heightMeasureSpec)
        }

        // This puts endTextView's right edge exactly horizontalPadding before the box's right
        // edge.
        val measureWidth = beginTextView.measuredWidth + endTextView.measuredWidth + beginLabelWidth + endLabelWidth + 8.dp + 8.dp + 34.dp + horizontalPadding * 2
        val measureHeight = beginTextView.measuredHeight + verticalPadding * 2
        setMeasuredDimension(measureWidth, measureHeight)
    }

}
