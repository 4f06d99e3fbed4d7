/*
 * Lays out one app suggestion row by hand: an 80dp icon on the left, a name beside it, and a small
 * label pinned to the right edge. onMeasure sizes the icon and the label first and gives the name
 * whatever width is left. onLayout then reads the name's lineCount, so it relies on measure having
 * run first. The row's height is the taller of icon and name plus 22dp of padding at top and
 * bottom.
 */
package com.rallato.clientapp.container.global.home.bean

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import kotlin.math.max

class CardLayout(context: Context) : CustomLayout(context) {
    private val _icon: AppCompatImageView
    private val _tvName: AppCompatTextView
    private val _tvLabelName: AppCompatTextView

    val icon: AppCompatImageView
        get() = _icon

    val tvName: AppCompatTextView
        get() = _tvName

    val tvLabelName: AppCompatTextView
        get() = _tvLabelName

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // When the name wraps, the name aligns with the top of the icon and the label sits 4dp
        // below the name's top. On one line, both are centered vertically. The label's x is the
        // full width minus its own width, so its right edge meets the layout's right edge.
        _icon.layoutWithDirection(0, paddingTop)
        if (_tvName.lineCount > 1) {
            //如果大于1行
            _tvName.layoutWithDirection(iconGap + _icon.measuredWidth, _icon.top)
            _tvLabelName.layoutWithDirection((measuredWidth - tvLabelName.measuredWidth), _tvName.top + dpToPx(4))
        } else {
            _tvName.layoutCenterVertical(iconGap + _icon.measuredWidth)
            _tvLabelName.layoutCenterVertical((measuredWidth - tvLabelName.measuredWidth))
        }

    }

    /**
     * These initializers run in declaration order before the init block. onMeasure and onLayout
     * read them only after construction.
     */
    private val iconGap = dpToPx(16)
    private val rightPadding = dpToPx(30)
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = getMeasureSize(widthMeasureSpec)
        val bigSize = makeExactSpec(dpToPx(80))
        _icon.measure(bigSize, bigSize)
        _tvLabelName.measure(makeUnspecifiedSpec(dpToPx(150)), heightMeasureSpec)
        // The name gets what is left. For example, with a 700px width, an 80px icon, a 100px
        // label, a 16px gap and a 30px reserve, the name gets 700 - 80 - 100 - 16 - 30 = 474px.
        val width = measuredWidth - _icon.measuredWidth - _tvLabelName.measuredWidth - iconGap - rightPadding
        _tvName.measure(makeUnspecifiedSpec(width), heightMeasureSpec)
        setMeasuredDimension(
            measuredWidth, max(_icon.measuredHeight, _tvName.measuredHeight) + paddingTop + paddingBottom
        )
    }

    init {
        setPadding(0, dpToPx(22), 0, dpToPx(22))
        _icon = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(80), dpToPx(80))
            setPadding(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(1))
            background = solidRoundRect(Color.parseColor("#ECEFF6"), dpToPxFloat(12))
            addView(this)
        }
        _tvName = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = dpToPx(12)
            setTextColor(resources.getColor(R.color.rallato_color_text_title))
            setTextSizePx(dpToPxFloat(30))
            addView(this)
        }
        _tvLabelName = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
            setTextSizePx(dpToPxFloat(20))
            // maxWidth matches the 150dp cap used when measuring the label. With one line and an
            // end ellipsis, a long label is cut rather than wrapped.
            maxWidth = dpToPx(150)
            background = solidRoundRect(Color.parseColor("#1A8594B0"), resources.getDimension(R.dimen.common_6))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.parseColor("#A8B0BC"))
            setPadding(dpToPx(8), dpToPx(2), dpToPx(8), dpToPx(2))
            addView(this)
        }
    }
}
