/*
 * Builds a fixed-height header row with a bold label on the left and a sort toggle on the right.
 * The toggle's text color, boldness and trailing icon tint all follow its selected state, turning
 * from grey to blue when it is selected. onMeasure lets both children take their natural size and
 * fixes the row at 76dp. onLayout then pins the label 32dp from the start and the toggle 24dp from
 * the end, both at the top.
 */
package com.rallato.clientapp.container.global.home.channel.policy.sort

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class PolicySortLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : CustomLayout(context, attrs, defStyleAttr) {
    val leftTxtView: AppCompatTextView = AppCompatTextView(context).apply {
        setTextColor(Color.parseColor("#768AA5"))
        setTextSizePx(dpToPxFloat(26))
        paint.isFakeBoldText = true
    }

    val sortView: AppCompatTextView = object : AppCompatTextView(context) {
        // Kept as a field so dispatchSetSelected can retint and reattach this same drawable each
        // time the selection changes.
        val icon = ContextCompat.getDrawable(context, R.drawable.icon_pub_sort)?.let {
            val size = dpToPx(24)
            it.setTint(Color.parseColor("#5F667D"))
            it.setBounds(0, 0, size, size)
            it
        }

        init {
            setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf(-android.R.attr.state_selected)),
                    intArrayOf(Color.parseColor("#3981F4"), Color.parseColor("#5F667D"))
                )
            )
            setTextSizePx(dpToPxFloat(26))
            compoundDrawablePadding = dpToPx(6)
            ContextCompat.getDrawable(context, R.drawable.icon_pub_sort)?.also {
                val size = dpToPx(24)
                it.setBounds(0, 0, size, size)
                setCompoundDrawables(null, null, it, null)
            }
        }

        // Runs whenever selection is pushed to this view, so the bold text and icon tint change
        // together with the text color state list.
        override fun dispatchSetSelected(selected: Boolean) {
            super.dispatchSetSelected(selected)
            paint.isFakeBoldText = isSelected
            icon?.also {
                it.setTint(Color.parseColor(if (isSelected) "#3981F4" else "#5F667D"))
                setCompoundDrawables(null, null, it, null)
            }
        }
    }
    private val leftMargin = dpToPx(32)
    private val rightMargin = dpToPx(24)

    init {
        addView(leftTxtView)
        addView(sortView)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        leftTxtView.layoutWithDirection(leftMargin, 0)
        // Right-aligns the toggle: in a 1080px row with a 48px margin and a 200px-wide toggle, it
        // starts at x = 1080 - 48 - 200 = 832.
        sortView.layoutWithDirection(measuredWidth - rightMargin - sortView.measuredWidth, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)
        // Each child gets a width spec made from the full width rather than an exact one, so it
        // keeps its text width instead of stretching; the row height does not depend on the
        // children.
        val widthSpec = width.makeUnspecifiedSpec()
        leftTxtView.measure(widthSpec, heightMeasureSpec)
        sortView.measure(widthSpec, heightMeasureSpec)
        setMeasuredDimension(width, dpToPx(76))
    }
}
