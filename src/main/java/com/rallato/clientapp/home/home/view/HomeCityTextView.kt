/*
 * Shows a city name with a tinted arrow icon on the right, keeping the full text while displaying
 * a shortened copy. setText stores the raw text and hands a truncated version to the base class.
 * getText returns the raw text, so callers read back what they set rather than what is shown.
 */
package com.rallato.clientapp.home.home.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.home.R

class HomeCityTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var rawText: CharSequence? = null
    private var displayText: CharSequence? = null

    private val maxLength = 4
    private val reserveLength = 1

    init {
        ellipsize = TextUtils.TruncateAt.END
        // Assigning text here passes through the setText override, so rawText is filled too.
        text = "深圳"
        gravity = Gravity.NO_GRAVITY
        setIconColor(Color.parseColor("#516074"))
    }

    /**
     * 处理文字截断
     */
    private fun truncateText(text: CharSequence?): CharSequence? {
        if (text == null) return null
        // A text longer than four characters keeps three and gains "...". For example, a
        // six-character name shows its first three characters and "...", while a four-character
        // name is shown whole.
        if (text.length > maxLength) {
            return text.subSequence(0, maxLength - reserveLength).toString() + "..."
        }
        return text
    }

    /**
     * 重写getText，返回原始文字
     */
    override fun getText(): CharSequence {
        // Returns an empty string when rawText is null.
        return rawText ?: ""
    }

    /**
     * 设置 drawable 颜色
     */
    fun setIconColor(tint: Int) {
        // The icon is a common_28 square. setCompoundDrawables uses the drawable's existing
        // bounds, so they are set before it is called.
        val wh = context.resources.getDimensionPixelSize(R.dimen.common_28)
        val drawable = context.resources.getDrawable(R.mipmap.icon_qzd_home_city_right, null)
        drawable.setBounds(0, 0, wh, wh)
        drawable.setTint(tint)
        setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * 重写setText，保存原始文字并显示截断文字
     */
    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // Both copies are kept: rawText for getText and displayText for drawing.
        rawText = text
        displayText = truncateText(text)
        super.setText(displayText, type)
    }
}
