/*
 * A text view that keeps the full text it is given but displays at most maxCount characters.
 * setText saves the full value in realText and passes a truncated copy to the base class. getText
 * returns realText, so callers read back the untruncated text. The limits come from the MaxCount
 * styleable attributes when the view is inflated with attributes.
 */
package com.rallato.clientapp.vendor.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.rallato.clientapp.commonres.R

/**
 * 限制文字个数的TextView
 */
class MaxCountTextView : AppCompatTextView {
    var realText: CharSequence? = null

    /** 设置的未最大个数 */
    var maxCount: Int = -1

    /** 当超过限制时，保留末尾几个字符不被显示 */
    var omitLastCount: Int = 1

    /** 达到最长文本后是否使用省略号 (最后一个字符会被替换成...省略号) */
    var showOmitLetter: Boolean = true

    constructor(context: Context): super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int):
            super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        realText = text
        super.setText(truncateText(text), type)
    }

    override fun getText(): CharSequence {
        val curText = realText ?: ""
        return curText
    }

    /**
     * With maxCount 10, omitLastCount 1 and a 15-character text, it shows the first 9 characters
     * plus "..."; without the ellipsis it shows the first 10. A maxCount of 1 or less, including
     * the default -1, disables truncation.
     */
    private fun truncateText(text: CharSequence?): CharSequence? {
        var curText = text
        if (maxCount > 1 && curText != null && curText.length > maxCount) {
            if (showOmitLetter) {
                // 最后一个字符显示 ...
                curText = curText.subSequence(0, maxCount - omitLastCount).toString() + "..."
            } else {
                curText = curText.subSequence(0, maxCount)
            }
        }
        return curText
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxCount)
            maxCount = typedArray.getInt(R.styleable.MaxCount_max_count, -1)
            omitLastCount = typedArray.getInt(R.styleable.MaxCount_omitLastCharCount, 1)
            typedArray.recycle()
            // Property initializers run after the base constructor, which resets realText and
            // maxCount. Text set during inflation is therefore passed through setText again here,
            // so it is stored and truncated with the limits just read.
            setText(super.getText())
        }
    }
}
