/*
 * Shows one suggestion line: a leading search icon, then the quoted query with matched words
 * colored by TextHelper.highlight. bindContent picks between two paths. Without a right label, the
 * TextView ellipsizes the text itself. With one, the view waits for the next layout so the real
 * width is known, and then truncateAndSetText trims the quoted text by hand so the label stays
 * visible. Both paths share mBuilder, which is cleared only in bindContent.
 */
package com.rallato.clientapp.container.global.home.bean

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.library.BaseApplication
import app.util4.TextHelper

/**
 * 搜索联想-文本
 */
class AssociativeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val ELLIPSIS_TEXT = "..."
    private var originText: String? = null
    private var markWords: ArrayList<String>? = null
    private var rightLabel: String? = null
    // width taken by the icon, ellipsis, quotes, paddings and drawable padding
    private val leftWidth: Float
    private val mBuilder = SpannableStringBuilder()
    private var layoutListener: View.OnLayoutChangeListener? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ContextCompat.getDrawable(context, R.drawable.icon_associative_search)?.let {
            val p = resources.getDimensionPixelSize(R.dimen.common_32)
            it.setBounds(0, 0, p, p)
            setCompoundDrawables(it, null, null, null)
        }
        compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.common_12)
        setPadding(
            resources.getDimensionPixelOffset(R.dimen.common_32),
            resources.getDimensionPixelOffset(R.dimen.common_20),
            resources.getDimensionPixelOffset(R.dimen.common_32),
            resources.getDimensionPixelOffset(R.dimen.common_20)
        )
        setTextSizePx(resources.getDimension(R.dimen.common_28))
        // This is computed after setPadding and setTextSizePx so that the paddings and the paint's
        // text size are final. The common_32 term matches the icon bounds set above.
        leftWidth =
            resources.getDimensionPixelSize(R.dimen.common_32) + paint.measureText(ELLIPSIS_TEXT) + paint.measureText("“”") + paddingLeft + paddingRight + compoundDrawablePadding
        maxLines = 1
    }

    private fun truncateAndSetText() {
        // Each character is charged against a width budget. With measuredWidth 600, a fixed width
        // of 150 and a label of 100, 350px remain. At 28px per character the first 12 fit; the
        // 13th drives the budget to -14, so it is dropped and the ellipsis is added.
        var leftWidth = measuredWidth - this.leftWidth - paint.measureText(rightLabel)
        val sb = StringBuilder()
        originText?.forEachIndexed { _, c ->
            leftWidth -= paint.measureText(c.toString())
            if (leftWidth > 0) {
                sb.append(c)
            }
        }
        val origin =
            TextHelper.highlight(sb.toString(), markWords, BaseApplication.instance.resources.getColor(R.color.common_3981f4))
        mBuilder.append("“").append(origin)
        if (leftWidth < 0) {
            mBuilder.append(ELLIPSIS_TEXT)
        }
        mBuilder.append("”").append(rightLabel)
        text = mBuilder
    }

    fun bindContent(text: String, rightText: String?, markWords: ArrayList<String>?) {
        // Drops a listener left pending from an earlier bind. truncateAndSetText appends to
        // mBuilder without clearing it, so two firings would repeat the text.
        layoutListener?.let { removeOnLayoutChangeListener(it) }
        layoutListener = null
        mBuilder.clear()
        this.originText = text
        this.markWords = markWords
        if (!rightText.isNullOrEmpty()) {
            this.rightLabel = "相关$rightText"
            ellipsize = null
            val listener = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {

                    // The listener runs once per bind. It needs measuredWidth, which is only known
                    // after layout, and removing itself first keeps later layouts from appending
                    // again.
                    v?.removeOnLayoutChangeListener(this)
                    truncateAndSetText()

                }
            }
            layoutListener = listener
            addOnLayoutChangeListener(listener)
        } else {
            val origin = TextHelper.highlight(text, markWords, BaseApplication.instance.resources.getColor(R.color.common_3981f4))
            ellipsize = TextUtils.TruncateAt.END
            mBuilder.append(origin)
            this.text = mBuilder
        }
        invalidate()
    }
}
