/*
 * Shows a network-error placeholder: an image, a one-line message and a retry button stacked
 * vertically. The view takes whatever size its measure specs give it, and onLayout places each
 * child relative to the one above it. btnRetry is the only public child, so the owner attaches the
 * retry action to it.
 */
package com.rallato.clientapp.home.home.top.error

import com.rallato.clientapp.common.widget.dpToPx as dpPx
import com.rallato.clientapp.common.widget.dpToFloatPx as dpPxF
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.R

class ErrorView(context: Context) : CustomLayout(context) {

    private val ivEmpty = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(320.dpPx, 320.dpPx)
        setImageResource(R.mipmap.commonui_empty_error_network)
        addView(this)
    }

    private val tvMessage = AppCompatTextView(context).apply {
        setTextColor(Color.parseColor("#A8B0BC"))
        setTextSizePx(28.dpPxF)
        text = "网络不畅，稍后重试"
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(this)
    }

    /**
     * Public so the owner can set the click listener; this class sets none itself.
     */
    val btnRetry = AppCompatTextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSizePx(28.dpPxF)
        text = "重试"
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(240.dpPx, 72.dpPx)
        background =
            solidRoundRect(Color.parseColor("#FF3981F4"), 8.dpPxF)
        addView(this)
    }

    /**
     * Order matters: the message reads ivEmpty.bottom and the button reads tvMessage.bottom, so
     * each must already be laid out in this pass before the next child uses it.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        ivEmpty.layoutCenter()
        tvMessage.layoutCenterHorizontal(ivEmpty.bottom + 32.dpPx)
        btnRetry.layoutCenterHorizontal(tvMessage.bottom + 40.dpPx)
    }

    /**
     * Children get the parent's specs unchanged; the image and button have fixed sizes and the
     * message wraps its text.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(ivEmpty, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvMessage, widthMeasureSpec, heightMeasureSpec)
        measureChild(btnRetry, widthMeasureSpec, heightMeasureSpec)

        setMeasuredDimension(
            getMeasureSize(widthMeasureSpec), getMeasureSize(heightMeasureSpec)
        )
    }
}
