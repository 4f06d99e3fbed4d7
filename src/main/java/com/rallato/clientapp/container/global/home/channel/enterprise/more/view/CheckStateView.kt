/*
 * Shows a group's selection state as text with a 32pt left compound icon picked from three
 * drawables. Assigning state swaps the icon at once. Sizes are pt values converted to pixels
 * through DensityAdapter.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.view

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.toColorInt
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizeInPx
import app.util4.DensityAdapter
import kotlin.math.roundToInt

/**
 * 多选筛选分组的选中状态按钮
 * 支持 0 未选中 1 半选 其余为全选中
 * */
class CheckStateView(context: Context) : AppCompatTextView(context) {

    var state: Int = 0 // 选中状态 0 未选中 1 半选 2 全选中
        set(value) {
            field = value
            updateIcon(value)
        }

    init {
        setTextSizeInPx(24.ptf)
        setTextColor("#292A2D".toColorInt())
        compoundDrawablePadding = 8.pt
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The property initializer does not run the setter, so the icon for the initial state 0
        // has to be applied here.
        updateIcon(state)
    }

    private val Int.pt: Int
        get() = ptf.roundToInt()

    private val Int.ptf: Float
        get() = DensityAdapter.ptToPx(context, this.toFloat())

    private fun updateIcon(state: Int) {
        // Any value other than 0 or 1, for example 2 or -1, shows the checked icon.
        val resId = when (state) {
            0 -> R.drawable.filter_en_unchecked
            1 -> R.drawable.filter_en_middle
            else -> R.drawable.filter_en_checked
        }
        // setCompoundDrawables uses the drawable's own bounds, which is why setBounds runs first.
        setCompoundDrawables(
            context.getDrawable(resId)?.apply {
                setBounds(0, 0, 32.pt, 32.pt)
            }, null, null, null
        )
    }
}
