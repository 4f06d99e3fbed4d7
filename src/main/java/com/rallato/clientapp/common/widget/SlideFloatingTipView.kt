/*
 * A tip bubble whose text fades in or out over 200 ms when the open or close button is tapped. The
 * two buttons swap visibility at once, and the text's final visibility is set when the fade ends.
 * The bubble starts open. setCloseView runs the same animated path from code.
 */
package com.rallato.clientapp.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.setVisible
import com.rallato.clientapp.vendor.utils.setVisibleDelayed

/**
 * 带展开/关闭按钮的浮动提示气泡
 */
class SlideFloatingTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    private lateinit var tipTv: TextView
    private lateinit var menuCloseBtn: ImageView
    private lateinit var menuOpenBtn: ImageView
    /**
     * Both sets are built once and reused. animateState replaces their listener on every call, so
     * only the latest open value is applied when an animation ends.
     */
    private val showAnimation: AnimationSet
    private val hideAnimation: AnimationSet

    init {
        initViews(context, attrs)
        // The duration and interpolator are set on the shared set, so they apply to its single
        // alpha child.
        showAnimation = AnimationSet(true).apply {
            duration = 200L
            interpolator = LinearInterpolator()
            addAnimation(AlphaAnimation(0f, 1f))
        }

        hideAnimation = AnimationSet(true).apply {
            duration = 200L
            interpolator = LinearInterpolator()
            addAnimation(AlphaAnimation(1f, 0f))
        }
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {

        val container = LayoutInflater.from(context)
            .inflate(R.layout.layout_slide_floating_tip_view, this, false)
        addView(container)
        tipTv = findViewById(R.id.tip_tv)
        menuCloseBtn = findViewById(R.id.menu_close_btn)
        menuOpenBtn = findViewById(R.id.menu_open_btn)

        setupListeners()
        // Initial state is open: the text and close button are shown and the open button is
        // hidden.
        tipTv.setVisible(true)
        menuCloseBtn.setVisible(true)
        menuOpenBtn.setVisible(false)

    }

    private fun setupListeners() {

        menuOpenBtn.setOnClickListener {
            animateState(true)
        }

        menuCloseBtn.setOnClickListener {
            animateState(false)
        }
    }

    private fun animateState(open: Boolean) {
        val animation = if (open) showAnimation else hideAnimation
        if (open) {
            // The text is made visible before the fade-in starts, so the fade can be seen.
            tipTv.visibility = View.VISIBLE
        }
        // Opening hides the open button and shows the close button; closing does the reverse.
        menuOpenBtn.setVisibleDelayed(!open)
        menuCloseBtn.setVisible(open)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // A plain AlphaAnimation returns the view to full opacity when it ends. Setting
                // visibility here keeps a closed tip hidden after its fade-out.
                tipTv.setVisibleDelayed(open)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        tipTv.startAnimation(animation)
    }

    /**
     * 是否是关闭状态
     * @param close Boolean
     */
    fun setCloseView(close: Boolean) {
        // The flag is inverted: close true runs the fade-out.
        animateState(!close)
    }

}
