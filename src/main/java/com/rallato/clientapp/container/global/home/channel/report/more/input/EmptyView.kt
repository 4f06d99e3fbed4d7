/*
 * Fills its parent with a single grey message saying no matching results were found and suggesting
 * a different keyword.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.input

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.vendor.utils.textSizePx
import com.rallato.clientapp.widget.R

/**
* 空页面
*/
class EmptyView(context: Context) : AppCompatTextView(context) {

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setTextColor(Color.parseColor("#FFA8B0BC"))
        textSizePx = resources.getDimenSize(R.dimen.common_28)
        text = "暂无相关结果，试试换个关键词"
        gravity = Gravity.CENTER_HORIZONTAL
        // The text is centred only horizontally, so this top padding decides how far down the
        // message sits.
        setPadding(0, resources.getDimenPixelOffset(R.dimen.common_64), 0, 0)
    }
}
