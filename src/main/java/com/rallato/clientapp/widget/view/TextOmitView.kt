/*
 * Shows a list of strings on one line joined by the separator, shortened to fit the view's padded
 * width, with parts wrapped in <em> tags colored. setOmitText turns each string into an OmitItem,
 * picks end or start truncation and invalidates. The next onDraw finds contentBuilder empty and
 * runs ellipsizeEnd or ellipsizeStart, which fill contentBuilder and set it as the text. The text
 * is rebuilt only after another setOmitText.
 */
package com.rallato.clientapp.widget.view

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import java.util.regex.Pattern

class TextOmitView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val items = arrayListOf<OmitItem>()
    private val contentBuilder = SpannableStringBuilder()

    /**
     * False only when the first highlighted item sits past index 0, so that ellipsizeStart is used
     * and keeps the highlight visible.
     */
    private var endTruncation = true
    private val separator = '、'
    private val etcText = "等"
    private val emPattern = Pattern.compile("<em>|</em>")

    /**
     * plainText, with the tags stripped, is what gets measured; displayText keeps each tagged part
     * colored with GlobalSearchBaseBean.markColor. Below Android O only the stripping is done.
     */
    inner class OmitItem(content: String) {
        var plainText = ""
            private set
        var displayText: CharSequence = ""
            private set
        val isHighlighted: Boolean get() = highlighted

        private val source = content
        private var highlighted = false

        init {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val highlightMatcher = Pattern.compile("<em>(?<scope>.*?)</em>").matcher(content)

                val builder = SpannableStringBuilder()
                var chunkStartIndex = 0

                // For "a<em>b</em>c" the loop appends "a", then "b" with a color span, and moves
                // chunkStartIndex past the closing tag; the tail "c" is added after the loop.
                while (highlightMatcher.find()) {
                    highlighted = true
                    val normalStartIndex = highlightMatcher.start()

                    if (chunkStartIndex != normalStartIndex) {
                        val normalChunk = source.substring(chunkStartIndex, normalStartIndex)
                        builder.append(normalChunk)
                    }

                    highlightMatcher.group("scope")?.let {
                        val highlightStartIndex = builder.length
                        builder.append(it)
                        builder.setSpan(
                            ForegroundColorSpan(GlobalSearchBaseBean.markColor),
                            highlightStartIndex,
                            builder.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    chunkStartIndex = highlightMatcher.end()
                }

                if (chunkStartIndex < source.length) {
                    val chunk = source.substring(chunkStartIndex, source.length)
                    builder.append(chunk)
                }

                if (highlighted) {
                    plainText = emPattern.matcher(source).replaceAll("")
                    displayText = builder
                } else {
                    plainText = source
                    displayText = source
                }
            } else {
                plainText = emPattern.matcher(content).replaceAll("")
                displayText = plainText
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Building the text here ensures measuredWidth is known. The text assignment leaves
     * contentBuilder filled, so the redraw it causes does not rebuild again.
     */
    override fun onDraw(canvas: Canvas) {
        if (contentBuilder.isEmpty()) {
            if (endTruncation)
                ellipsizeEnd()
            else
                ellipsizeStart()
        }

        super.onDraw(canvas)
    }

    private fun ellipsizeEnd() {
        ellipsize = null

        val availableWidth = measuredWidth - paddingLeft - paddingRight
        var consumeWidth = paint.measureText(etcText)
        val separatorWidth = paint.measureText(separator.toString())
        var endIndex = 0

        contentBuilder.clear()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // Keeps items while each item plus its separator fits beside the reserved etcText.
            // With width 100, etcText 10, separator 5 and items of 30 each: 10+30+5=45 keeps item
            // 0, 45+30+5=80 keeps item 1, and 80+30=110 stops the loop. endIndex is then 1 and
            // etcText is appended.
            blockFor@ for ((index, item) in items.withIndex()) {
                if (consumeWidth + paint.measureText(item.plainText) >= availableWidth)
                    break@blockFor
                else
                    consumeWidth += paint.measureText(item.plainText)

                // 处理分隔符
                consumeWidth += separatorWidth
                if (consumeWidth >= availableWidth)
                    break@blockFor

                endIndex = index
            }
        else
            return

        if (endIndex >= 0 && endIndex <= items.lastIndex)
            for (i in 0..endIndex) {
                contentBuilder.append(items[i].displayText)

                if (i != endIndex)
                    contentBuilder.append(separator)
            }

        // 处理省略号
        if (endIndex == 0)
            // endIndex is also 0 when the first item alone is too wide; that item is still
            // appended, and END ellipsize shortens it.
            ellipsize = TextUtils.TruncateAt.END

        if (endIndex < items.lastIndex)
            contentBuilder.append(etcText)

        text = contentBuilder
    }

    /**
     * Only reached when setOmitText found the first highlight at index 1 or later, so
     * highlightIndex is never -1 here.
     */
    private fun ellipsizeStart() {
        contentBuilder.clear()
        var startIndex = 0
        var highlightIndex = -1
        var remaining = 0.0f
        val availableWidth = measuredWidth - paddingLeft - paddingRight - paint.measureText("...")
        val separatorWidth = paint.measureText(separator.toString())

        for ((index, item) in items.withIndex()) {
            if (item.isHighlighted) {
                highlightIndex = index
                break
            }
        }

        var endIndex = highlightIndex

        // Sums item widths plus separators from the first highlight onward, stopping once the sum
        // reaches availableWidth or after the last item.
        if (highlightIndex <= items.lastIndex) {
            var fittedIndex = highlightIndex

            while (true) {
                remaining += paint.measureText(items[endIndex].plainText)

                if (remaining >= availableWidth) {
                    endIndex = fittedIndex
                    break
                }

                remaining += separatorWidth

                if (endIndex == items.lastIndex) break

                fittedIndex = endIndex
                endIndex++
            }
        }

        // If the rest fits, all items are shown and the TextView trims the start. Otherwise the
        // text starts with "..." and the first highlight. Example: width 90 after the reserve,
        // separator 5, items 40, 50, 50 with item 1 highlighted; 50+5+50=105, so item 0 is
        // dropped.
        if (remaining < availableWidth) {
            ellipsize = TextUtils.TruncateAt.START
        } else {
            // 宽度不足时，从第一个高亮项开始显示
            endIndex = items.lastIndex
            contentBuilder.append("...")
            contentBuilder.append(separator)
            ellipsize = TextUtils.TruncateAt.END
            startIndex = highlightIndex
        }

        for (i in startIndex..endIndex) {
            contentBuilder.append(items[i].displayText)

            if (i != endIndex)
                contentBuilder.append(separator)
        }

        text = contentBuilder
    }

    /**
     * Clears contentBuilder so that the invalidate makes onDraw rebuild the text; below Android O
     * no items are kept and ellipsizeEnd returns without setting text.
     */
    fun setOmitText(texts: List<String>) {
        endTruncation = true
        contentBuilder.clear()

        items.clear()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (text in texts) {
                items.add(OmitItem(text))
            }

            val firstHighlightIndex = items.indexOfFirst { it.isHighlighted }
            // indexOfFirst gives -1 without a highlight and 0 for a highlighted first item; both
            // keep end truncation.
            endTruncation = firstHighlightIndex <= 0
        }

        invalidate()
    }
}
