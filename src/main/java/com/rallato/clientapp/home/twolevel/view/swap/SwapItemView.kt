/*
 * Represents an app item that is moved between grid slots by animating its translation. It stores
 * its slot as an index plus a Rect; the owning layout changes the slot through setSlot,
 * copySlotFrom or layoutAt and then calls animateToSlot. Only the latest animation is kept in one
 * AnimatorSet field, which isAnimating reports on and which a new move cancels.
 */
package com.rallato.clientapp.home.twolevel.view.swap

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.animation.LinearInterpolator
import com.rallato.clientapp.home.twolevel.AppBean
import com.rallato.clientapp.home.twolevel.view.ItemView

class SwapItemView(context: Context, data: AppBean) : ItemView(context, data) {
    /**
     * Position in the slot order; the layout sorts its views by this value.
     */
    internal var index = 0

    /**
     * Slot bounds in the layout's coordinates; left and top are the targets of animateToSlot, and
     * contains() drives hitTest.
     */
    internal var rect = Rect()

    private var animatorSet: AnimatorSet? = null

    /**
     * Never matches the view passed in, so a dragged view does not hit its own slot.
     */
    fun hitTest(trans: SwapItemView, x: Int, y: Int): Boolean {
        return trans != this && rect.contains(x, y)
    }

    fun isAnimating(): Boolean {
        return animatorSet?.isRunning == true
    }

    fun setSlot(i: Int, r: Rect) {
        rect.set(r)
        index = i
    }

    fun copySlotFrom(other: SwapItemView) {
        rect.set(other.rect)
        index = other.index
    }

    fun playScaleIn() {
        // A scale-in that is already running is left to finish instead of being restarted.
        animatorSet?.also {
            if (it.isRunning) {
                return
            }
        }

        val xAnim: ObjectAnimator = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.5f, 1f)
        val yAnim: ObjectAnimator = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.5f, 1f)

        animatorSet = AnimatorSet().also {
            it.playTogether(xAnim, yAnim)
            it.interpolator = LinearInterpolator()
            it.duration = 150L
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                // A cancel snaps the view back to full size, so it never stays half scaled.
                override fun onAnimationCancel(animation: Animator) {
                    scaleX = 1f
                    scaleY = 1f
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            it.start()
        }
    }

    fun animateToSlot() {
        // Cancelling a running set fires its cancel listener first: a scale-in snaps to 1 and an
        // earlier move snaps to the current rect, so the new animation then starts from there.
        animatorSet?.cancel()
        clearAnimation()
        val xAnim: ObjectAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, translationX, rect.left.toFloat())
        val yAnim: ObjectAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, translationY, rect.top.toFloat())
        animatorSet = AnimatorSet().also {
            it.playTogether(xAnim, yAnim)
            it.interpolator = LinearInterpolator()
            it.duration = 150L
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                    translationX = rect.left.toFloat()
                    translationY = rect.top.toFloat()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            it.start()
        }
    }

    /**
     * The rect takes the measured size, so it is only meaningful after measure.
     */
    fun layoutAt(index: Int, left: Int, top: Int) {
        this.index = index
        rect.left = left
        rect.top = top
        rect.right = left + measuredWidth
        rect.bottom = top + measuredHeight
    }
}
