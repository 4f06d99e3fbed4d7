package com.rallato.clientapp.home.home.garbage.holder.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView

/**
 * 分类列表的标题行；TitleHolder 只绑定“更多”的点击
 */
class TitleView(context: Context) : FrameLayout(context) {

    /**
     * 更多
     */
    val moreAction = AppCompatTextView(context).apply {
        text = "更多"
        setTextColor(Color.parseColor("#0067FF"))
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL)
    }.also(::addView)
}
