/*
 * Lays out one fixed-height search result row. The row holds a logo, an app name, an optional type
 * tag after the name and an arrow at the far end. onMeasure subtracts the logo, arrow and margins
 * from the width, then reserves space after the name. The reserved space depends on whether the
 * tag is visible. onLayout centres each child vertically, chaining each one's x from the previous
 * child's right edge.
 */
package com.rallato.clientapp.search.app.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 应用搜索结果
 */
class SearchAppResultLabel @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attr, defStyleAttr) {

    private val logoStart = dpToPx(30)

    private val logoGap = dpToPx(10)

    val logoIv = AppCompatImageView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(dpToPx(76), dpToPx(76))
        addView(it)
    }

    /**
     * This gap is reserved after the name when the type tag is hidden.
     */
    private val defaultNameEnd = dpToPx(19)

    val appNameTv = AppCompatTextView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        it.setTextSizePx(dpToPxFloat(28))
        it.setTextColor(Color.parseColor("#292A2D"))
        it.setEllipsize(TextUtils.TruncateAt.END)
        it.setMaxLines(1)
        addView(it)
    }

    private val typeGap = dpToPx(12)

    /**
     * This offset is used only in onMeasure, as extra space reserved for the tag. It does not move
     * the tag in onLayout.
     */
    private val typeStartOffset = dpToPx(35)

    val appTypeTv = AppCompatTextView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        it.setTextSizePx(dpToPxFloat(20))
        it.setTextColor(Color.parseColor("#3981F4"))
        it.setBackground(solidRoundRect(Color.parseColor("#1A3981F4"), dpToPxFloat(6)))
        it.setPaddingSymmetric(dpToPx(8), dpToPx(2))
        // The tag starts GONE, so the name gets the default end gap until a caller makes the tag
        // visible.
        it.visibility = View.GONE
        addView(it)
    }

    private val rightMargin = dpToPx(32)

    private val moreIv = AppCompatImageView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(dpToPx(28), dpToPx(28))
        it.setImageResource(R.mipmap.common_icon_right_more)
        it.setImageTintList(ColorStateList.valueOf(Color.parseColor("#A8B0BC")))
        addView(it)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(logoIv, widthMeasureSpec, heightMeasureSpec)
        measureChild(moreIv, widthMeasureSpec, heightMeasureSpec)
        //name
        val measureWidth =
            widthMeasureSpec.getMeasureSize() -
                    logoStart -
                    logoIv.measuredWidth - logoGap -
                    rightMargin -
                    moreIv.measuredWidth

        // With the tag hidden, the gap stays 19. With a visible tag 60 wide, it becomes 12 + 35 +
        // 60 = 107, which leaves 574 − 107 = 467 for the name.
        var appNameMaxGap = defaultNameEnd
        if (appTypeTv.isVisible)
            // The also block runs after measureChild, so it reads the tag's freshly measured
            // width.
            measureChild(appTypeTv, widthMeasureSpec, heightMeasureSpec).also {
                appNameMaxGap = typeGap + typeStartOffset + appTypeTv.measuredWidth
            }

        measureChild(appNameTv,
            (measureWidth - appNameMaxGap).makeUnspecifiedSpec(),
            heightMeasureSpec
        )
        // The row height is fixed at dpToPx(108) whatever heightMeasureSpec allows.
        setMeasuredDimension(widthMeasureSpec, dpToPx(108))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        logoIv.layoutCenterVertical(logoStart)
        appNameTv.layoutCenterVertical(logoIv.right + logoGap)
        // A hidden tag is skipped, so nothing follows the name.
        if (appTypeTv.isVisible) {
            appTypeTv.layoutCenterVertical(appNameTv.right + typeGap)
        }
        // The arrow gets rightMargin and the true flag, matching the right margin subtracted in
        // onMeasure.
        moreIv.layoutCenterVertical(rightMargin, true)
    }
}
