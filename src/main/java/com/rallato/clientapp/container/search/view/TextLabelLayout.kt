/*
 * Lays out a TextView (child 0) and a second view (child 1) on one line, the second placed after
 * the text plus a divider gap and centered on the text's height. When the second view is visible,
 * onMeasure measures it first and gives the text the remaining width, shortening the text by hand
 * with a trailing "..." if it does not fit. Both children are fetched lazily by index on first
 * use, so the child order is required. Padding and this layout's own margins offset the children
 * and add to the measured size.
 */
package com.rallato.clientapp.container.search.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.search.R

class TextLabelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    private var ellipsisWidth: Float = 0f
    private val dividerWidthLazy = lazy {
        resources.getDimensionPixelOffset(R.dimen.search_service_hot_divider)
    }
    private val dividerWidth: Int by dividerWidthLazy
    /**
     * Measuring "..." here fixes ellipsisWidth with the text paint at the moment the text view is
     * first accessed.
     */
    private val textViewLazy = lazy {
        val textView: TextView = getChildAt(0) as TextView
        ellipsisWidth = textView.paint.measureText("...")
        textView
    }
    private val textView: TextView by textViewLazy
    private val labelViewLazy = lazy {
        getChildAt(1)
    }
    private val labelView: View by labelViewLazy

    override fun generateDefaultLayoutParams(): LayoutParams {
        // Margin params let children read margin attributes from XML and keep them when params are
        // converted.
        return MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // These are this layout's own params, not a child's, so its own margins shift the children
        // inward.
        val lp = layoutParams as? MarginLayoutParams
        val left = paddingLeft + (lp?.leftMargin ?: 0)
        val top = paddingTop + (lp?.topMargin ?: 0)
        textView.layout(left, top, left + textView.measuredWidth, top + textView.measuredHeight)
        if (labelView.visibility == View.VISIBLE) {
            val labelLeftWithDivider = left + textView.measuredWidth + dividerWidth
            val computedLeft = labelLeftWithDivider
            val computedRight = computedLeft + labelView.measuredWidth
            // Vertically centered against the text view's measured height.
            val topOffset = top + (textView.measuredHeight - labelView.measuredHeight) / 2
            val computedTop = topOffset
            val computedBottom = computedTop + labelView.measuredHeight
            labelView.layout(computedLeft, computedTop, computedRight, computedBottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentPadding = paddingLeft + paddingRight
        var realWidth = 0
        if (labelView.visibility != View.VISIBLE) {
            // 如果没有label那么我们设置个Ellipsis就行了
            textView.ellipsize = TextUtils.TruncateAt.END
            // Without the second view the text gets the parent's spec directly and relies on the
            // standard end ellipsis.
            measureChild(textView, widthMeasureSpec, heightMeasureSpec)
            realWidth = textView.measuredWidth + parentPadding
        } else {
            measureChild(labelView, widthMeasureSpec, heightMeasureSpec)
            val labelWidth = labelView.measuredWidth
            val textViewWidth = parentWidth - labelWidth - dividerWidth
            // UNSPECIFIED lets the text report its natural width, which is then compared with the
            // space left beside the label.
            val unspecifiedTextViewWidthSpec = MeasureSpec.makeMeasureSpec(textViewWidth, MeasureSpec.UNSPECIFIED)
            measureChild(textView, unspecifiedTextViewWidthSpec, heightMeasureSpec)
            if (textView.measuredWidth <= textViewWidth) {
                // 宽度放得下
                textView.ellipsize = TextUtils.TruncateAt.END
                realWidth = textView.measuredWidth + labelWidth + dividerWidth + parentPadding
            } else {
                // 放不下，手动截断并加省略号
                // 我们得单独计算...占有的宽度
                textView.ellipsize = null
                val text = textView.text
                val paint = textView.paint
                // 那就从三个点开始算，为了精准我们得按char计算
                var moreLength = ellipsisWidth
                var cut = 0
                // Worked case: with 100 px available, 12 px for "..." and 10 px per char, the sum
                // reaches 102 at i = 8, so eight chars plus "..." take 92 px.
                for (i in 0 until text.length) {
                    val char = text[i].toString()
                    moreLength += paint.measureText(char)
                    if (moreLength >= textViewWidth) {
                        cut = i
                        break
                    }
                }
                // 直接按当前长度截断
                val charSequence = text.subSequence(0, cut)
                // The shortened string replaces the text view's text, so later measure passes
                // start from the shortened text.
                textView.text = "$charSequence..."
                // 截断后重新测量
                measureChild(textView, MeasureSpec.makeMeasureSpec(textView.measuredWidth, MeasureSpec.AT_MOST), heightMeasureSpec)
                realWidth = textView.measuredWidth + labelView.measuredWidth + dividerWidth + parentPadding
            }
        }
        val lp = layoutParams as? MarginLayoutParams
        // 宽度就是TextLabel的宽度
        realWidth += lp?.leftMargin ?: 0
        realWidth += lp?.rightMargin ?: 0
        // 高度是TextView的高度
        var realHeight = textView.measuredHeight
        realHeight += lp?.topMargin ?: 0
        realHeight += lp?.bottomMargin ?: 0
        realHeight += paddingTop
        realHeight += paddingBottom
        setMeasuredDimension(realWidth, realHeight)
    }

    override fun generateLayoutParams(lp: LayoutParams): LayoutParams {
        return MarginLayoutParams(lp)
    }

}
