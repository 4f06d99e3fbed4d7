/*
 * Draws a card with a bold title and a bulleted list of rights, wrapping long entries by character
 * and always ending with a "···" line. setCompanyEmpowerEquity must run first. It wraps the text
 * into drawContent, sizes the view with the same line steps onDraw uses, and requests layout.
 * onDraw then walks drawContent, putting a dot only before each entry's first line.
 */
package com.rallato.clientapp.empower.share.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.empower.share.bean.CompanyEmpowerEquityBean

class AuthGainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomView(context, attrs, defStyleAttr) {

    /**
     * Wrapped lines; first is true only for an entry's first line.
     */
    private lateinit var drawContent: MutableList<Pair<Boolean, String>>
    var viewWidth: Float = 0f
    var viewHeight: Float = 0f
    private val primaryColor = Color.parseColor("#0067FF")
    private val titleColor = Color.parseColor("#292A2D")
    private val contentColor = Color.parseColor("#63656A")
    private val horizontalPadding = 18.dpF
    private val lineSpacing = 12.dpF
    private val circleRadius = 4.dpF
    private val maxViewWidth = 400.dpF
    var empowerEquity: CompanyEmpowerEquityBean? = null

    /**
     * These must stay above textPaint: initializers run in declaration order, so textPaint's apply
     * block overwrites their 0f start values, where placed below it they would be reset to 0.
     */
    private var lineHeight = 0f
    private var baseHeight = 0f
    private val textPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.LEFT
        textSize = 24.dpF
        color = contentColor
        val fontMetrics = fontMetrics
        lineHeight = fontMetrics.descent - fontMetrics.ascent
        baseHeight = lineHeight + horizontalPadding * 2
    }
    private val circlePaint = Paint().apply {
        isAntiAlias = true // 画笔是否启用抗锯齿
        isDither = true // 画笔是否开启图像抖动，当启用时，可以实现平滑过渡的效果
        style = Paint.Style.FILL // 画笔风格
        color = primaryColor
        strokeWidth = 2.dpF
    }

    // 按最大宽度拆分文本，first 表示是否为条目首行
    private fun wrapLines(data: List<String>, paint: Paint, maxWidth: Float): MutableList<Pair<Boolean, String>> {
        val target = mutableListOf<Pair<Boolean, String>>()
        data.forEach { item ->
            if (paint.measureText(item) < maxWidth) {
                target.add(true to item)
                return@forEach
            }
            var width = 0f
            var index = 0
            var lastIndex = 0
            // Example with maxWidth 100, "abcde" and 30-wide chars: at 'd' width hits 120, so
            // "abc" is added as a first line, index becomes 3 and width restarts at 30. After the
            // loop, "de" is added as a continuation.
            for (char in item) {
                val charWidth = paint.measureText("$char")
                width += charWidth
                if (width > maxWidth) {
                    // The cut happens before the char that overflowed, so that char starts the
                    // next line with width reset to its own width.
                    target.add((index == 0) to item.substring(index, lastIndex))
                    index = lastIndex
                    width = charWidth
                }
                ++lastIndex
            }
            target.add(false to item.substring(index, item.length))
        }
        // Added even when data is empty, so the list never ends without it.
        target.add(false to "···")
        return target
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = empowerEquity ?: return
        textPaint.color = titleColor
        textPaint.isFakeBoldText = true
        canvas.drawText(
            data.title,
            horizontalPadding,
            lineHeight + horizontalPadding,
            textPaint
        )
        textPaint.color = contentColor
        textPaint.isFakeBoldText = false
        // Starts one step above the first entry so the first increment lands on it. In dp, with L
        // as lineHeight, the title baseline is L+18 and the first entry baseline is 2L+36.
        var top = horizontalPadding * 2 + lineHeight - lineSpacing
        drawContent.forEach { (isFirst, item) ->
            if (isFirst) {
                top += (lineHeight + lineSpacing)
                canvas.drawCircle(
                    horizontalPadding + circleRadius,
                    top + textPaint.fontMetrics.bottom - lineHeight / 2,
                    circleRadius,
                    circlePaint
                )
                canvas.drawText(
                    item,
                    (horizontalPadding + circleRadius) * 2,
                    top,
                    textPaint
                )
            } else {
                // Continuation lines use half the spacing, matching the height steps in
                // setCompanyEmpowerEquity.
                top += (lineHeight + lineSpacing / 2)
                canvas.drawText(
                    item,
                    (horizontalPadding + circleRadius) * 2,
                    top,
                    textPaint
                )
            }
        }
    }

    /**
     * Ignores the parent's specs; the size is only what setCompanyEmpowerEquity computed, 0 by 0
     * before it runs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
    }

    fun setCompanyEmpowerEquity(companyEmpowerEquity: CompanyEmpowerEquityBean) {
        empowerEquity = companyEmpowerEquity
        viewWidth = 0f
        // The wrap width leaves room for the dot and padding: 400 - (54 + 8) = 338dp, the space
        // between the 44dp text start and the 18dp right padding.
        drawContent = wrapLines(
            companyEmpowerEquity.data,
            textPaint,
            maxViewWidth - (horizontalPadding * 3 + circleRadius * 2)
        )
        val titleWidth = textPaint.measureText(companyEmpowerEquity.title)
        viewWidth = titleWidth
        viewHeight = baseHeight
        drawContent.forEach { (isFirst, item) ->
            val width = textPaint.measureText(item)
            if (viewWidth < width) {
                viewWidth = width
            }
            viewHeight += if (isFirst) lineHeight + lineSpacing else lineHeight + lineSpacing / 2
        }
        // If the title is widest, it only needs padding on both sides (36dp). Otherwise the text
        // starts 44dp in and gets 18dp on the right, 62dp extra. The "···" line is measured too.
        viewWidth += if (viewWidth == titleWidth) horizontalPadding * 2 else horizontalPadding * 3 + circleRadius * 2
        if (viewWidth > maxViewWidth) viewWidth = maxViewWidth
        viewHeight += lineSpacing / 2 // 最后半个
        requestLayout()
    }
}
