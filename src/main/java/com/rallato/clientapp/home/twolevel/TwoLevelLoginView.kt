/*
 * Shows a centered tip line with a rounded login button 40dp below it. tvLogin exposes the button
 * so callers can attach a click handler. Children are added during property initialization, so
 * tipText comes before loginButton in child order.
 */
package com.rallato.clientapp.home.twolevel

import com.rallato.clientapp.common.widget.dpToPx as dp
import com.rallato.clientapp.common.widget.dpToFloatPx as dpF
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 首页二楼登录
 */
class TwoLevelLoginView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomLayout(context, attr, defStyleAttr) {

    /**提示文本*/
    private val tipText = AppCompatTextView(context).apply {
        setTextSizePx(28.dpF)
        text = "登录解锁快捷应用"
        setTextColor(Color.parseColor("#47ffffff"))
        // Added from its own initializer with no explicit layout params, so addView assigns the
        // parent's default params.
        addView(this)
    }

    /**与提示的间距*/
    private val buttonMargin = 40.dp

    /**登录按钮*/
    private val loginButton = AppCompatTextView(context).apply {
        text = "立即登录"
        background = solidRoundRect(Color.parseColor("#3981F4"), 80.dpF)
        setTextColor(Color.WHITE)
        setTextSizePx(28.dpF)
        gravity = Gravity.CENTER
        // Fixed 240 by 72dp, so the button's size does not depend on its text.
        layoutParams = ViewGroup.LayoutParams(240.dp, 72.dp)
        addView(this)
    }

    /**
     * Read-only accessor that returns the same button instance on every call.
     */
    val tvLogin: AppCompatTextView
        get() = loginButton

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        tipText.layoutCenterHorizontal(0)
        // Depends on tipText being laid out first, since its bottom sets the button's top.
        loginButton.layoutCenterHorizontal(tipText.bottom + buttonMargin)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure sets this view's own size; the children are then measured with the same
        // specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }
}
