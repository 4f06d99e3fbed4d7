/*
 * Draws one checkable option row: a full-width text line of fixed height with a check or uncheck
 * icon on its left. setChecked switches bold text, colour and icon together and records the flag
 * that isChecked returns.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.textSizePx

/**
 * 列表item
 */
class ItemView(context: Context) : AppCompatTextView(context) {

    // 是否选中
    private var checked = false

    // 选中图标
    private val checkedIcon = ContextCompat.getDrawable(context, R.drawable.icon_report_check)?.apply {
        // Bounds must be set here because setCompoundDrawables draws each drawable at its own
        // bounds rather than its intrinsic size.
        val size = resources.getDimenPixelOffset(R.dimen.common_32)
        setBounds(0, 0, size, size)
    }

    // 未选中图标
    private val uncheckedIcon = ContextCompat.getDrawable(context, R.drawable.icon_report_uncheck)?.apply {
        val size = resources.getDimenPixelOffset(R.dimen.common_32)
        setBounds(0, 0, size, size)
    }

    /**
     * The icon fields above are initialised before this block runs, so the setChecked(false) call
     * at its end already has the unchecked icon.
     */
    init {

        val hPadding = resources.getDimenPixelOffset(R.dimen.common_32)
        setPadding(hPadding, 0, resources.getDimenPixelOffset(R.dimen.common_32), 0)
        compoundDrawablePadding = resources.getDimenPixelOffset(R.dimen.common_16)
        val height = resources.getDimenPixelOffset(R.dimen.common_92)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        gravity = Gravity.CENTER_VERTICAL
        textSizePx = resources.getDimenSize(R.dimen.common_28)

        // 默认未选中
        setChecked(false)
    }

    fun isChecked(): Boolean = checked

    fun setChecked(checked: Boolean) {
        // The look is applied before the flag is stored. Selection changes must go through this
        // method so that the row's look and isChecked agree.
        if (checked) {
            paint.isFakeBoldText = true
            setTextColor(Color.parseColor("#3981F4"))
            setCompoundDrawables(checkedIcon, null, null, null)
        } else {
            paint.isFakeBoldText = false
            setTextColor(Color.parseColor("#292A2D"))
            setCompoundDrawables(uncheckedIcon, null, null, null)
        }
        this.checked = checked
    }
}
