/*
 * Provides one filter chip whose look follows the View selected state. When selected, the text
 * changes from dark gray to blue, the background changes from a light gray rounded rect to
 * MoreFilterDrawable, and the text is drawn fake-bold. Text is one centered line ellipsized at the
 * end, and all sizes are pt converted through DensityAdapter.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.vendor.utils.setTextSizeInPx
import app.util4.DensityAdapter
import ui.drawable.MoreFilterDrawable
import kotlin.math.roundToInt

/**
 * 筛选项 ui 控件
 */
class FilterView(context: Context) : AppCompatTextView(context) {
    init {
        // The unselected entry (-state_selected) and the selected entry are mutually exclusive, so
        // each state matches exactly one color.
        setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_selected)
                ), intArrayOf(Color.parseColor("#292A2D"), Color.parseColor("#3981F4"))
            )
        )
        val background = StateListDrawable()
        // StateListDrawable uses the first entry whose states match, and here the two entries
        // never overlap.
        background.addState(
            intArrayOf(android.R.attr.state_selected),
            MoreFilterDrawable(context, 8.ptf)
        )
        background.addState(
            intArrayOf(-android.R.attr.state_selected),
            solidRoundRect(Color.parseColor("#F5F5F5"), 8.ptf)
        )
        setBackground(background)
        setTextSizeInPx(22.ptf)
        this.text = text
        maxLines = 1
        gravity = Gravity.CENTER
        ellipsize = TextUtils.TruncateAt.END
        setPadding(14.pt, 14.pt, 14.pt, 14.pt)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // minWidth includes the 14pt padding on each side, so a short label still yields a chip at
        // least 72pt wide.
        minWidth = 72.pt
    }

    private val Int.pt: Int
        get() = ptf.roundToInt()

    private val Int.ptf: Float
        get() = DensityAdapter.ptToPx(context, this.toFloat())

    /**
     * Fake bold is not part of the state lists, so it is switched here. Every isSelected
     * assignment, including the clicks in GroupItemView, goes through this override.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        paint.isFakeBoldText = selected
    }
}
