/*
 * Builds one tab cell in a FrameLayout: a square icon near the top, a one-line bold title at the
 * bottom whose color follows the selected state, and a count badge with a rounded background that
 * is created only when first read. Sizes come from dimension resources. onMeasure fixes the height
 * to common_120 and passes the width spec through unchanged.
 */
package com.rallato.clientapp.main.tab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.container.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class TabView(context: Context) : FrameLayout(context) {
    /**
     * A common_48 square centered horizontally, common_20 below the top; it is added first, so
     * later children draw over it.
     */
    val icon = AppCompatImageView(context).also {
        val size = it.resources.getDimensionPixelSize(R.dimen.common_48)
        it.layoutParams = LayoutParams(size, size).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setMargins(0, it.resources.getDimensionPixelOffset(R.dimen.common_20), 0, it.resources.getDimensionPixelSize(R.dimen.common_50))
        }
        addView(it)
    }

    val title = AppCompatTextView(context).also {
        it.setTextSizePx(it.resources.getDimension(R.dimen.common_22))
        it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, it.resources.getDimensionPixelOffset(R.dimen.common_30)).apply {
            setMargins(0, 0, 0, it.resources.getDimensionPixelOffset(R.dimen.common_18))
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        // Long titles stay on one line, at most four ems wide, and end in an ellipsis.
        it.ellipsize = TextUtils.TruncateAt.END
        it.maxLines = 1
        it.maxEms = 4
        it.gravity = Gravity.CENTER
        it.paint.typeface = Typeface.DEFAULT_BOLD
        // The first matching state wins: a selected view uses the first color, and every other
        // state uses the second.
        it.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(-android.R.attr.state_selected)
                ),
                intArrayOf(
                    Color.parseColor("#005dfd"),
                    Color.parseColor("#434951")
                )
            )
        )
        addView(it)
    }

    /**
     * Created and added on first access, after the icon and title, so it draws above them both.
     */
    val unReadNum by lazy {
        createUnReadNum(context, this)
    }

    private fun createUnReadNum(context: Context, view: TabView): AppCompatTextView {
        return AppCompatTextView(context).also {
            it.setTextSizePx(it.resources.getDimension(R.dimen.common_20))
            it.setTextColor(Color.WHITE)
            it.gravity = Gravity.CENTER
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, it.resources.getDimensionPixelOffset(R.dimen.common_34)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                // Centered horizontally, then moved right by the common_27 left margin and down by
                // the common_5 top margin.
                setMargins(it.resources.getDimensionPixelOffset(R.dimen.common_27), it.resources.getDimensionPixelOffset(R.dimen.common_5), 0, 0)
            }
            // The minimum width equals the common_34 height, so a single digit gives a shape at
            // least as wide as it is tall.
            it.minWidth = it.resources.getDimensionPixelOffset(R.dimen.common_34)
            it.setPadding(
                it.resources.getDimensionPixelOffset(R.dimen.common_12),
                it.paddingTop,
                it.resources.getDimensionPixelOffset(R.dimen.common_12),
                it.paddingBottom
            )
            it.background = solidRoundRect(
                it.resources.getColor(R.color.common_f73a2f), it.resources.getDimension(R.dimen.common_90)
            )
            // Hidden until a caller makes it visible.
            it.visibility = GONE
            view.addView(it)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Replaces the parent's height spec with makeExactSpec of common_120; the width spec is
        // passed through unchanged.
        super.onMeasure(widthMeasureSpec, makeExactSpec(resources.getDimensionPixelOffset(R.dimen.common_120)))
    }
}
