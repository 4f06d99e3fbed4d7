/*
 * Shows a long string cut in the middle so that its tail stays visible, for example the last
 * characters of a file name plus its extension. setRawText stores the full string and clears the
 * cached result. The next onDraw measures the text with the view's paint against its width and
 * maxLines, caches the shortened string and sets it as the text. The work happens in onDraw, after
 * layout, where the view's width is known.
 */
package com.rallato.clientapp.vendor.customview

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.rallato.clientapp.commonres.R

import java.util.Locale

class EllipsizeMiddleHoldEndTextView : AppCompatTextView {
    private var rawText: String? = null
    private var displayText: String? = null

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    private fun ellipsizeMiddle(
        textView: TextView,
        originText: String,
        endHoldLength: Int = 4
    ): String {
        val paint = textView.paint
        val originWidth = (textView.width - textView.paddingLeft - textView.paddingRight).toFloat()
        // The budget is the content width times maxLines, minus the common_10 dimension as a
        // margin; text that fits within it is returned unchanged.
        var unUsableWidth = originWidth * textView.maxLines - textView.resources.getDimension(
            R.dimen.common_10
        )
        val originalWidth: Float = paint.measureText(originText)
        if (originalWidth <= unUsableWidth) {
            return originText
        }
        val extenSionName = getLowerExtension(originText)
        var pair: String = ""
        val index = originText.lowercase(Locale.getDefault())
                .lastIndexOf(extenSionName, ignoreCase = false)
        // For "report_final.pdf", the extension "pdf" is found at 13, so endPos is 12 (the dot)
        // and beginPos is 8, which gives the kept tail "inal.pdf". With no extension, or a name
        // ending in ".", the last four characters are kept.
        val endPos =
            if (TextUtils.isEmpty(extenSionName)) {
                originText.length
            } else {
                index - 1
            }
        val beginPos = 0.coerceAtLeast(endPos - endHoldLength.toInt())
        pair = originText.substring(beginPos)

        pair = "…$pair"
        val pairWidgth: Float = paint.measureText(pair)
        unUsableWidth -= pairWidgth
        var currLineWidth = originWidth
        val result = StringBuilder()
        val cLen = originText.length
        // Copies head characters one by one, charging each one's width to both the total budget
        // and the current line. An overflowing line inserts a newline and restarts the line width.
        // Copying stops at beginPos or once the budget is used up, and the ellipsis plus tail are
        // appended after that.
        for (i in 0 until cLen) {
            if (i == beginPos) {
                break
            }
            val c = originText[i]
            val cWidth: Float = paint.measureText(c.toString())

            unUsableWidth -= cWidth
            currLineWidth -= cWidth
            if (currLineWidth < 0) {
                result.append("\n")
                currLineWidth = originWidth
                unUsableWidth -= paint.measureText("\n")
            }
            if (unUsableWidth > 0) {
                result.append(c)
            } else {
                break
            }
        }
        result.append(pair)
        return result.toString()
    }

    /**
     * Returns the lower-cased text after the last dot, or noFindStr (empty by default) when value
     * is null or has no dot.
     */
    private fun getLowerExtension(value: String?, noFindStr: String = ""): String {
        if (value != null) {
            try {
                val index = value.lastIndexOf(".", ignoreCase = false)
                if (index != -1) {
                    return value.substring(index + 1).lowercase(Locale.getDefault())
                }
            } catch (_: Exception) {
            }
        }
        return noFindStr
    }

    override fun onDraw(canvas: Canvas) {
        // Recomputes only while displayText is null. Setting text here redraws the view, and that
        // next pass finds the cached value, so the computation does not repeat.
        if (displayText == null && rawText != null) {
            displayText = ellipsizeMiddle(this, rawText as String, 4)
            text = displayText
        }
        super.onDraw(canvas)
    }

    /**
     * Clearing displayText forces the next onDraw to re-measure the new string.
     */
    fun setRawText(text: String) {
        rawText = text
        displayText = null
        postInvalidate()
    }
}
