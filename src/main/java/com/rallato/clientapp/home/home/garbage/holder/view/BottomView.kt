package com.rallato.clientapp.home.home.garbage.holder.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView

/**
 * 分类列表的底部行；BottomViewHolder 只绑定“查看更多”的点击
 */
class BottomView(context: Context) : FrameLayout(context) {

    /**
     * 查看更多
     */
    val moreAction = AppCompatTextView(context).apply {
        text = "查看更多"
        setTextColor(Color.parseColor("#0067FF"))
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
    }.also(::addView)
}
