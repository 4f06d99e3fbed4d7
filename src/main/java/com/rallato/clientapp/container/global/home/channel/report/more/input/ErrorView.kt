/*
 * Shows a load-failure state: an image, a message and a retry button stacked vertically, each
 * centred horizontally. btnRetry is exposed so callers can attach the retry action. onMeasure
 * sizes each child from its own layout params and then takes the whole space offered, and onLayout
 * places the children from top to bottom.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.input

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.textSizePx
import com.rallato.clientapp.widget.R

/**
 * 错误页面(自定义居中布局，只限使用于没有较复杂限制的情况)
 */
class ErrorView(
    context: Context
) : CustomLayout(context) {

    // 顶部距离
    private val topOffset = dpToPx(80)

    // 配置图片
    private val imageView = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(280), dpToPx(280))
        setImageResource(R.mipmap.commonui_empty_error_network)
        addView(this)
    }

    // 提示文案
    private val messageView = AppCompatTextView(context).apply {
        setTextColor(Color.parseColor("#FFA8B0BC"))
        textSizePx = dpToPxFloat(28)
        text = "加载失败"
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(this)
    }

    // 重试按钮
    val btnRetry = AppCompatTextView(context).apply {
        setTextColor(Color.parseColor("#FF3981F4"))
        textSizePx = dpToPxFloat(28)
        text = "重试"
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(dpToPx(240), dpToPx(72))
        background = strokeRoundRect(Color.parseColor("#FF3981F4"), dpToPx(1), dpToPxFloat(36))
        addView(this)
    }

    init {

        // Fills the parent by default; onMeasure below also reports the full size given by the
        // parent's specs.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Each child's top comes from the previous child's bottom, so they must be placed in this
     * order. The 280dp image spans 80 to 360dp, the message starts at 392dp, and the button starts
     * 32dp below the message.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        //region 配置图横向居中
        imageView.layoutCenterHorizontal(topOffset)
        //endregion
        //region 提示文案横向居中
        messageView.layoutCenterHorizontal(imageView.bottom + dpToPx(32))
        //endregion
        //region 重试按钮横向居中
        btnRetry.layoutCenterHorizontal(messageView.bottom + dpToPx(32))
        //endregion
    }

    /**
     * measureChild reads each child's layout params, so the image comes out 280dp square and the
     * button 240 by 72dp, while the message wraps its text.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //region 配置图测量
        measureChild(imageView, widthMeasureSpec, heightMeasureSpec)
        //endregion
        //region 提示文案测量
        measureChild(messageView, widthMeasureSpec, heightMeasureSpec)
        //endregion
        //region 重试按钮测量
        measureChild(btnRetry, widthMeasureSpec, heightMeasureSpec)
        //endregion
        // 宽高适应父布局
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), getMeasureSize(heightMeasureSpec))
    }
}
