/*
 * Base row for a checkable choice: a padded check icon followed by a text view that the subclass
 * supplies and adds. The base class measures and places both children and swaps the icon image in
 * setChecked.
 */
package com.rallato.login.completeinfo.recommend.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.newlogin.R

/**
 * AbstractClass 基础 Layout of Check Company
 */
internal abstract class CompleteRecommendCompanyBaseItemLayout<V : AppCompatTextView> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    CustomLayout(context, attrs, defStyle) {
    /**
     * The icon is 64dp square with 16dp padding, leaving 32dp for the image, and it is added
     * before any subclass child.
     */
    private val checkIcon = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(64.dpToPx(), 64.dpToPx())
        setPadding(16.dpToPx(), 16.dpToPx(), 16.dpToPx(), 16.dpToPx())
        setImageResource(R.mipmap.common_check_unchecked)
    }.also {
        addView(it)
    }

    abstract val rightView: V
    private val iconMargin = 16.dpToPx()
    private val rightMargin = 32.dpToPx()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        checkIcon.layoutWithDirection(iconMargin, 0)
        // The text view starts at the icon's right edge, with no gap between them.
        rightView.layoutWithDirection(checkIcon.right, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(checkIcon, widthMeasureSpec, heightMeasureSpec)
        val width = widthMeasureSpec.getMeasureSize()
        // Width left for the text is the row width minus 16 + 64 + 32 dp, so a 360dp row leaves
        // 248dp.
        var remainWidth = width - iconMargin - checkIcon.measuredWidth - rightMargin
        measureChild(rightView, remainWidth.makeExactSpec(), heightMeasureSpec)
        // Row height follows the text view alone, not the icon.
        setMeasuredDimension(width, rightView.measuredHeight)
    }

    open fun setChecked(check: Boolean) {
        if (check) {
            checkIcon.setImageResource(R.mipmap.common_check_checked)
        } else {
            checkIcon.setImageResource(R.mipmap.common_check_unchecked)
        }
    }

    fun setText(text: String) {
        rightView.text = text
    }
}
