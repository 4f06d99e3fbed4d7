/*
 * Builds a fixed-height bar with two equally sized text buttons in the same blue: an outlined one
 * on the left and a filled one on the right. onMeasure sizes each button from its own layout
 * params and fixes the bar at 120.dp tall. onLayout then places the buttons using those measured
 * widths, so measuring must happen first.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.applyTextSize

@SuppressLint("ViewConstructor")
internal class BottomView(context: Context) : CustomLayout(context) {
    val restButton = AppCompatTextView(context).apply {
        // 1.调整按钮尺寸
        layoutParams = ViewGroup.LayoutParams(333.dp, 72.dp)
        // 2.调整文字颜色
        setTextColor(Color.parseColor("#3981F4"))
        applyTextSize(28.dpF)
        gravity = Gravity.CENTER
        text = "重置"
        // 3.添加圆角
        background = strokeRoundRect(Color.parseColor("#3981F4"), 2.dp, 8.dpF)

    }.also { addView(it) }

    val confirmButton = AppCompatTextView(context).apply {
        // 1.调整按钮尺寸
        layoutParams = ViewGroup.LayoutParams(333.dp, 72.dp)
        // 2.调整文字颜色
        setTextColor(Color.WHITE)
        applyTextSize(28.dpF)
        gravity = Gravity.CENTER
        text = "确定"
        // 3.添加圆角
        background = solidRoundRect(Color.parseColor("#3981F4"), 8.dpF)

    }.also { addView(it) }

    /**
     * Both buttons sit 24.dp from the top, so a 72.dp button in a 120.dp bar leaves 24.dp below.
     * For a 750.dp wide bar, restButton spans 32..365.dp and confirmButton spans 385..718.dp.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val y = 24.dp
        restButton.layoutAt(32.dp, y)
        // the confirm button is aligned to the right edge
        confirmButton.layoutAt(measuredWidth - 32.dp - confirmButton.measuredWidth, y)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(restButton, widthMeasureSpec, heightMeasureSpec)
        measureChild(confirmButton, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), 120.dp)
    }

}
