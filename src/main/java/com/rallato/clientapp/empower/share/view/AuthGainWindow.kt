/*
 * Wraps an AuthGainView as a floating card laid out at offsetX/offsetY, and tags itself so every
 * copy can be found again. A click on it cancels the fade animator and removes each tagged view
 * from the activity's content root. That requires the context to be an Activity.
 */
package com.rallato.clientapp.empower.share.view

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.rallato.clientapp.common.common.TopInsetHolder
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout

class AuthGainWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomLayout(context, attrs, defStyleAttr) {

    val contentView = AuthGainView(context).apply {
        elevation = 10.dpF
        background = solidRoundRect(Color.WHITE, 8.dpF)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private val viewTag = "AuthGainWindow"
    private var offsetX = 0
    private var offsetY = 0
    private val edgeMargin = 10.dp
    private lateinit var fadeAnimator: ValueAnimator
    private var statusBarHeight = 0

    init {
        addView(contentView)
        tag = viewTag
        setOnClickListener {
            // 取消可能存在的动画
            fadeAnimator.cancel()
            val group = (context as Activity).findViewById<ViewGroup>(android.R.id.content)!!
            // Loops because findViewWithTag returns one match at a time, and several windows may
            // have been added.
            while (group.findViewWithTag<View>(viewTag) != null) {
                group.removeView(group.findViewWithTag(viewTag))
            }
        }
        // Runs from 0 to 1 over 200ms, driving alpha and both scales with the same value, so the
        // card fades in while it grows.
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200L
            addUpdateListener {
                contentView.apply {
                    val value = it.animatedValue as Float
                    alpha = value
                    scaleX = value
                    scaleY = value
                }
            }
        }
        setStatusBarHeight(TopInsetHolder.topInset)
    }

    /**
     * Requests layout only when the inset actually changes.
     */
    private fun setStatusBarHeight(statusBarHeight: Int) {
        if (this.statusBarHeight != statusBarHeight) {
            this.statusBarHeight = statusBarHeight
            requestLayout()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 取消动画
        fadeAnimator.cancel()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measures the card with the window's own specs; the card ignores them and keeps the size
        // set from its data.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        contentView.layoutWithDirection(offsetX, offsetY)
    }
}
