/*
 * A floating service widget that shows either a wide panel image or a small open button, never
 * both at rest. Tapping the open button animates the panel in. A touch on the panel is recorded as
 * a down point and an up point, both in panel-local coordinates. Releasing inside the panel past
 * the common_100 dimension reports onSlideOut to the registered listener. Any other release inside
 * the panel animates it back to the button. setShowFloatBtn switches between the two states
 * without animation.
 */
package com.rallato.clientapp.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import app.util4.ClickGuard
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.setVisible
import com.rallato.clientapp.vendor.utils.setVisibleDelayed

class SlideFloatingServiceButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var downX = 0f
    private var downY = 0f
    private var upX = 0f
    private var upY = 0f

    private var showFloatBtn = false

    /**
     * 初始化完成
     */
    private var  initialized = false

    private var clickListener: SlideFloatingListener? = null

    private lateinit var menuAllView: ImageView
    private lateinit var menuOpenBtn: ImageView

    /**
     * initViews sets the panel or button visibility from the isOpen attribute before the field
     * below is assigned.
     */
    init {
        initViews(context, attrs)
        showFloatBtn = true
        initialized = true
    }

    private fun initViews(context: Context, attrs: AttributeSet?){
        val typeArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SlideFloatingServiceButton,
                0,
                0
        )
        // A missing isOpen attribute means true, so the panel is shown at first.
        showFloatBtn = typeArray.getBoolean(R.styleable.SlideFloatingServiceButton_isOpen, true)
        typeArray.recycle()
        // The layout is inflated with attachToRoot false and added explicitly; the findViewById
        // calls below only find its children after this addView.
        val container = LayoutInflater.from(context)
                .inflate(R.layout.layout_slide_floating_button_view, this, false)
        addView(container)
        menuAllView = findViewById(R.id.menu_all_view)
        menuOpenBtn = findViewById(R.id.menu_open_btn)

        // This must run after both lateinit views are assigned, because the listeners and
        // setShowFloatBtn use them.
        setupListeners()
      setShowFloatBtn(showFloatBtn)
    }


    private fun isTouchInMenu(): Boolean {
        // Both the press and the release must fall inside the panel, so a drag that ends outside
        // it does nothing. With a 200px-wide panel, down x 50 and up x 150 pass, but up x 210
        // fails.
        return if (isWithinWidth(downX) && isWithinWidth(upX)) isWithinHeight(downY) && isWithinHeight(upY) else false

    }

    /**
     * The comparisons are strict, so a value of exactly 0 or exactly the width counts as outside.
     */
    private fun isWithinWidth(value: Float): Boolean { //按钮的坐标为左上角
        return 0F < value && value < menuAllView.width
    }

    private fun isWithinHeight(value: Float): Boolean { //按钮的坐标为左上角
        return 0F < value && value < menuAllView.height
    }

    /**
     * 处理释放事件
     */
    private fun handleRelease() {

        if(!isTouchInMenu()){
            return
        }

        // If the dimen resolves to D px, a slide-out needs up x in the range (D, panel width). A
        // release left of D, such as a plain tap, collapses the panel instead.
        if(upX > context.resources.getDimensionPixelSize(R.dimen.common_100)){
            // Repeated releases are dropped whenever ClickGuard reports a fast click.
            if(ClickGuard.isFastClick()){
                return
            }
            clickListener?.onSlideOut()
        } else {
            animateMenu(false)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {


        menuOpenBtn.setOnClickListener {
            animateMenu(true)
        }

        // Returning true consumes every event, so this view keeps receiving the gesture through
        // ACTION_UP. Moves are not tracked; only the two end points matter.
        menuAllView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }

                MotionEvent.ACTION_UP -> {
                    upX = event.x
                    upY = event.y
                    handleRelease()
                    // The up point is reset to 0, which fails the strict bounds check until the
                    // next release sets it again.
                    upX = 0f
                    upY = 0f
                }
            }
            true
        }


    }

    /**
     * 展开或者伸缩面板
     * @param open  true表示展开   false表示伸缩
     */
    private fun animateMenu(open: Boolean) {

        val outAnimation: Animation
        val inAnimation: Animation

        if (open) {
            outAnimation = AnimationUtils.loadAnimation(context, R.anim.floating_btn_form_right)
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.floating_btn_form_right_1)
        } else {
            outAnimation = AnimationUtils.loadAnimation(context, R.anim.floating_btn_form_left)
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.floating_btn_form_left_1)
        }

        // When opening, both views get their final visibility at once. When closing, only the open
        // button is shown immediately, so its entry animation is visible while the panel plays its
        // exit.
        if (open) {
            menuAllView.setVisibleDelayed(open)
            menuOpenBtn.setVisibleDelayed(!open)
        } else {
            menuOpenBtn.setVisible(true)
        }
        outAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            // The panel's final visibility is applied again after its animation ends, which hides
            // it after a close.
            override fun onAnimationEnd(animation: Animation) {
                menuAllView.setVisibleDelayed(open)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        inAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                menuOpenBtn.setVisibleDelayed(!open)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        menuAllView.startAnimation(outAnimation)
        menuOpenBtn.startAnimation(inAnimation)
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun setClickListener(listener: SlideFloatingListener) {
        clickListener = listener
    }

    /**
     * 是否展示整个view
     * @param show Boolean
     */
  fun setShowFloatBtn(show: Boolean) {
        // true shows the panel and hides the open button; false does the reverse, without
        // animation.
        showFloatBtn = show
        menuAllView.setVisible(show)
        menuOpenBtn.setVisible(!show)
    }

}
