/*
 * A full-width, fixed-height filter row text view whose selected state drives its look:
 * setSelected reaches dispatchSetSelected, which bolds the text and shows a check icon on the
 * right, while the colour list switches text colour on the same state.
 */
package com.rallato.clientapp.container.global.home.channel.filter.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setDpTextSize

class NormalItemView(context: Context) : AppCompatTextView(context) {

    /**
     * Bounds are set here because setCompoundDrawables draws with the drawable's existing bounds,
     * not its intrinsic size.
     */
    private val checkIcon = ContextCompat.getDrawable(context, R.drawable.ico_filter_check)?.apply {
        val size = resources.getDimenPixelOffset(R.dimen.common_40)
        setBounds(0, 0, size, size)
    }

    init {
        var padding = resources.getDimenPixelOffset(R.dimen.common_32)
        setPadding(padding, 0, resources.getDimenPixelOffset(R.dimen.common_16), 0)
        val height = resources.getDimenPixelOffset(R.dimen.common_100)
        layoutParams = ViewGroup.LayoutParams(-1, height)
        gravity = Gravity.CENTER_VERTICAL

        // First colour while selected, second otherwise.
        setTextColor(ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected)),
            intArrayOf(
                Color.parseColor("#3981F4"),
                Color.parseColor("#0A0A17")
            )
        ))

        setDpTextSize(resources.getDimenSize(R.dimen.common_32))
    }

    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)

        paint.isFakeBoldText = isSelected
        // A null icon, when the drawable is missing, just shows no check.
        setCompoundDrawables(null, null, if (selected) checkIcon else null, null)
    }
}
