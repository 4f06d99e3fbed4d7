/*
 * Header row with a single-line title on the left and a selectable sort label with a trailing icon
 * on the right. The row always measures to the width it is given and a fixed 52dp height. The sort
 * label sits in the bottom-right corner, and the title is centred vertically against it. Selecting
 * the sort label switches its text colour through a state list, and dispatchSetSelected keeps the
 * bold text and icon tint in step with that state.
 */
package com.rallato.clientapp.container.global.home.channel.report

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setSize

class FilterTitleView(context: Context) : CustomLayout(context) {
    /**
     * addView inside apply attaches the title as soon as this property initialises, so it becomes
     * the first child, ahead of sortView.
     */
    val title = AppCompatTextView(context).apply {
        setSize(this, dpToPxFloat(26))
        maxLines = 1
        setTextColor(Color.parseColor("#768AA5"))
        addView(this)
        includeFontPadding = false
        // Only a left inset is set, so the title text starts 16dp in from the row's leading edge.
        setPadding(16.dpToPx(), 0, 0, 0)
    }
    val sortView = object : AppCompatTextView(context) {
        // A separate drawable is kept for retinting; init installs a different instance, which
        // this one replaces on the first selection change.
        val icon = ContextCompat.getDrawable(context, R.drawable.icon_pub_sort)?.apply {
            val size = 24.dpToPx()
            setTint(Color.parseColor("#5F667D"))
            setBounds(0, 0, size, size)
        }

        init {
            // The first matching state wins, so a selected view gets the first colour and every
            // other view gets the second.
            setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf(-android.R.attr.state_selected)
                    ), intArrayOf(Color.parseColor("#3981F4"), Color.parseColor("#5F667D"))
                )
            )
            setSize(this, dpToPxFloat(26))
            compoundDrawablePadding = 6.dpToPx()
            ContextCompat.getDrawable(context, R.drawable.icon_pub_sort)?.apply {
                val size = 24.dpToPx()
                setBounds(0, 0, size, size)
                setCompoundDrawables(null, null, this, null)
            }
            setPadding(0, 0, 10.dpToPx(), 0)
        }

        // This runs on each setSelected, so text weight and icon tint follow the selected state.
        override fun dispatchSetSelected(selected: Boolean) {
            super.dispatchSetSelected(selected)
            paint.isFakeBoldText = isSelected
            icon?.apply {
                val colorString = if (isSelected) "#3981F4" else "#5F667D"
                setTint(Color.parseColor(colorString))
                // Setting the drawable again makes the view show the new tint.
                setCompoundDrawables(null, null, this, null)
            }
        }
    }.apply {
        addView(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Lines up sortView's right and bottom edges with the row's, using the sizes measured in
        // onMeasure.
        sortView.layoutWithDirection(
            measuredWidth - sortView.measuredWidth,
            measuredHeight - sortView.measuredHeight
        )
        title.layoutWithDirection(
            0,
            sortView.top + (sortView.measuredHeight - title.measuredHeight) / 2
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured against the row's incoming specs, not against the fixed 52dp
        // height set on the next line.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(), 52.dpToPx())
    }
}
