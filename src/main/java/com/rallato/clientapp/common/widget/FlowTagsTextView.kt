/*
 * Flows a list of styled tags into wrapped lines of one TextView. A tag that would overflow the
 * current line moves to a new line, and a tag wider than the whole line is cut short with "...".
 * setTextList stores the tags and works out the space width, the line height and the number of
 * spaces that approximate itemSpace. onMeasure then rebuilds the text from those values on every
 * pass. setTextList must therefore be called for tags to appear, and a change to itemSpace only
 * takes effect through a later setTextList call.
 */
package com.rallato.clientapp.common.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import density.ptToPx
import math.toRoundedInt

/**
 * 为了解决自适应的位置问题，自定义TextView实现标签换行排列
 */
class FlowTagsTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null

) : AppCompatTextView(context, attrs) {
    var itemSpace = ptToPx(context, 10.0f)// 每一组间距
    private var contentHeight = 0f
    private var lineWidth = 0f
    private var spaceWidth = 0f
    private var lineHeight = 0f
    private var spaceCount = 0
    private var availableWidth = 0
    private var textWidth = 0f
    private var textList: List<SpannedString> = ArrayList()
    private val textBuilder = SpannableStringBuilder()

    /**
     * Adds up per-character widths until the running total passes maxWidth, then keeps one fewer
     * character than fit. Example: characters 10px wide with maxWidth 35 fit 3, so 2 are returned.
     * If only 0 or 1 characters fit, the content comes back whole.
     */
    private fun truncateToWidth(content: SpannedString, maxWidth: Int): SpannedString {
        var width = 0f
        var count = 0
        for (i in content.indices) {
            val char = content[i]
            width += paint.measureText("$char")
            if (width > maxWidth) {
                break
            }
            count++
        }
        return if (count > 1) {
            SpannedString.valueOf(content.subSequence(0, count - 1))
        } else {
            content
        }
    }

    fun setTextList(textList: List<SpannedString>) {
        this.textList = textList
        // 空格宽度
        spaceWidth = paint.measureText(" ")

        // Line height comes from the paint as it is now, so the text size and typeface must
        // already be set before this call.
        paint.fontMetrics.apply {
            // 行高
            lineHeight = descent - ascent
        }
        // 计算空格个数
        spaceCount = (itemSpace * 1f / spaceWidth).toRoundedInt()
        // requestLayout leads to onMeasure, which is what actually builds the displayed text.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // onMeasure can run several times, so the builder is emptied first to stop tags from
        // piling up.
        textBuilder.clear()
        textBuilder.clearSpans()
        lineWidth = 0f
        contentHeight = 0f
        // availableWidth reads measuredWidth, which super.onMeasure has just set, so the super
        // call must come first.
        textList.forEachIndexed { _, span ->
            // 测量item宽度
            textWidth = paint.measureText(span.toString())
            // 可用宽度
            availableWidth = measuredWidth - paddingLeft - paddingRight
            // 异常处理
            if (textWidth > availableWidth) {
                // An overflowing tag starts on a new line unless the current line is empty,
                // and it moves lineWidth forward by the full available width.
                if (lineWidth > 0f) {
                    textBuilder.append("\n")
                    lineWidth = 0f
                    contentHeight += lineHeight + lineSpacingExtra
                }
                // The "..." is not counted in the width. Because lineWidth is already at
                // availableWidth, any following tag with width starts a new line, and no space run
                // follows this tag.
                textBuilder.append(truncateToWidth(span, availableWidth))
                textBuilder.append("...")
                lineWidth += availableWidth
            } else {
                // Wraps before appending. Example: with 300 available, a line at 250 plus a
                // 60-wide tag gives 310, so the tag goes to a new line and one line height is
                // added.
                if (lineWidth + textWidth > availableWidth) {
                    textBuilder.append("\n")
                    lineWidth = 0f
                    contentHeight += lineHeight + lineSpacingExtra
                }
                textBuilder.append(span)
                // 累加算上自身的长度，再加空格
                lineWidth += textWidth
                // 追加空格
                textBuilder.append(" ".repeat(spaceCount))
                // The space run counts toward the line, so trailing spaces take part in the next
                // wrap test.
                lineWidth += spaceWidth * spaceCount
            }
        }
        text = textBuilder
        // 累加算上间距和上下padding
        contentHeight += lineHeight + lineSpacingExtra + paddingTop + paddingBottom
        // Height is the line count times (lineHeight + lineSpacingExtra), plus the padding, with
        // the fraction dropped. Example: 3 lines of 40 with no extra spacing and 10 padding top
        // and bottom give 140.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), contentHeight.toInt())
    }
}
