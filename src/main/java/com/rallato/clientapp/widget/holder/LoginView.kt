/*
 * Lays out a single rounded login button inside a fixed-height block. The button is built once and
 * added in init. onMeasure takes the width from the parent's spec but always reports a height of
 * 254 dp. onLayout then places the button through layoutCenterHorizontal.
 */
package com.rallato.clientapp.widget.holder

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * @title: LoginView
 */
class LoginView(context: Context) : CustomLayout(context) {
    val btnButton: AppCompatTextView = AppCompatTextView(context).apply {
        text = "登录查看更多"
        layoutParams = ViewGroup.LayoutParams(dpToPx(360), dpToPx(90))
        // A corner radius of 45 dp is half the 90 dp height, so both ends of the button are fully
        // rounded.
        background = solidRoundRect(Color.parseColor("#FF427AFF"), dpToPxFloat(45))
        setTextColor(Color.WHITE)
        setTextSizePx(dpToPxFloat(32))
        gravity = Gravity.CENTER
        setBoldText()
    }

    init {
        addView(btnButton)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The button's fixed 360 by 90 dp layout params give it exact child specs here, whatever
        // the parent allows.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // heightMeasureSpec is ignored for the view's own height, so a parent's height limit never
        // shrinks the block below 254 dp.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), dpToPx(254))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The button is always placed with an offset of 64 dp, regardless of the changed flag or
        // the bounds passed in.
        btnButton.layoutCenterHorizontal(dpToPx(64))
    }
}
