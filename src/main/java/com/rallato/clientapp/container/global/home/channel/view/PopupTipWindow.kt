/*
 * A full-screen overlay, added to the activity's content view, that shows a PopupTipView over an
 * anchor view with a 200 ms fade-and-grow animation. show() first removes earlier overlays by tag,
 * enables the back callback, attaches this overlay, turns the anchor's window location into child
 * offsets and starts the animation. A touch on the overlay and a back press both dismiss it
 * through removeExistingTips. That method removes every view tagged tipTag from the content root,
 * so any other instance is removed too.
 */
package com.rallato.clientapp.container.global.home.channel.view

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.common.widget.CustomLayout

class PopupTipWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomLayout(context, attrs, defStyleAttr) {

    private val tipTag = "popupTip"
    private val tipView = PopupTipView(context)
    private var offsetX = 0
    private var offsetY = 0
    /**
     * Starts disabled, so back presses behave normally until show() enables it. It disables itself
     * after dismissing.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            removeExistingTips()
            isEnabled = false
        }
    }

    private var backPressedDispatcher: OnBackPressedDispatcher? = null

    init {
        addView(tipView)
        setTag(tipTag)
        setOnTouchListener { v, event -> handleTouch(v, event) }
        // Registered with the activity as lifecycle owner. For a context that is not a
        // FragmentActivity, back presses do not dismiss the tip.
        context.let {
            if (it is FragmentActivity) {
                backPressedDispatcher = it.onBackPressedDispatcher
                backPressedDispatcher?.addCallback(it, backPressedCallback)
            }
        }
    }

    private var animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 200
        addUpdateListener(::applyAnimationFrame)
    }

    /**
     * One value drives alpha and both scales, so the tip fades in while growing from the pivot
     * that show() sets.
     */
    private fun applyAnimationFrame(valueAnimator: ValueAnimator) {
        val v = valueAnimator.animatedValue as Float
        tipView.alpha = v
        tipView.scaleX = v
        tipView.scaleY = v
    }

    // Any touch outside dismisses the tip and lets the event pass through
    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        removeExistingTips()
        backPressedCallback.isEnabled = false
        return false
    }

    /**
     * findViewWithTag returns one match at a time, so this loops until none is left. It casts the
     * context to Activity and fails for any other context.
     */
    private fun removeExistingTips() {
        animator.cancel()
        val root = (context as Activity).findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
        var tipView = root.findViewWithTag<View>(tipTag)
        while (tipView != null) {
            root.removeView(tipView)
            tipView = root.findViewWithTag(tipTag)
        }
    }

    /**
     * The tip is placed at the computed offsets with its own size, independent of the overlay's
     * bounds.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        tipView.layout(
            offsetX,
            offsetY,
            tipView.measuredWidth + offsetX,
            offsetY + tipView.viewHeight
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // PopupTipView ignores these specs and measures itself from its text.
        measureChild(tipView, widthMeasureSpec, heightMeasureSpec)
    }

    fun show(tips: String, anchor: View) {
        // Removing first also detaches this overlay if it is already shown, so addView below does
        // not get a view that still has a parent. Without a FragmentActivity context nothing is
        // attached.
        removeExistingTips()
        backPressedCallback.isEnabled = true
        (context as? FragmentActivity)?.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)

            ?.addView(this, ViewGroup.LayoutParams(-1, -1))
        val location = IntArray(2)
        // Must come before the offsets are computed, because viewHeight depends on the bubble
        // built from the text.
        tipView.text = tips
        anchor.getLocationInWindow(location)
        // Place the arrow tip over the horizontal center of the anchor, bubble above it
        offsetX =
            location[0] - tipView.arrowMarginLeft - tipView.arrowWidth / 2 + anchor.measuredWidth / 2
        // The arrow tip meets the anchor's top edge, shifted down by the anchor's top padding.
        // Window coordinates are used directly as positions inside the overlay.
        offsetY = location[1] - tipView.viewHeight + anchor.paddingTop
        requestLayout()
        // Pivot at the arrow tip, so the bubble grows out of the arrow.
        tipView.pivotX = (tipView.arrowMarginLeft + tipView.arrowWidth / 2).toFloat()
        tipView.pivotY = tipView.viewHeight.toFloat()
        // Cancelling before start restarts the animation from 0 for a repeated show().
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.start()
    }

}
