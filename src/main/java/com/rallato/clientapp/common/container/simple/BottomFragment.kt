package com.rallato.clientapp.common.container.simple

import android.animation.ValueAnimator
import androidx.core.animation.doOnEnd
import com.rallato.clientapp.common.container.view.BottomDialogLayout

/**
 * A [SimpleFragment] whose view is a [BottomDialogLayout] shown over the page: the panel slides up
 * with [showWithAnimation]; [hideWithAnimation] slides it down and then removes this fragment.
 */
abstract class BottomFragment<V : BottomDialogLayout> : SimpleFragment<V>() {

    private var animator: ValueAnimator? = null

    /** Run when the panel has slid out, before the fragment is removed; none by default. */
    open val endCallback: (() -> Unit)? get() = null

    /** The panel view, for subclasses that build it here rather than in createFallbackView. */
    protected open fun createLayout(): V = super.createFallbackView()

    override fun createFallbackView(): V = createLayout()

    /** The panel view; only between onCreateView and onDestroyView. */
    fun requireLayout(): V = contentView

    /** Adds the panel's content (a child fragment); runs as the views are set up. */
    open fun addContentFragment() {}

    /** Hooks up the panel's own listeners; runs with initListeners. */
    open fun bindListeners() {}

    override fun initViews() {
        addContentFragment()
    }

    override fun initListeners() {
        bindListeners()
    }

    /** Slides the panel up from the bottom edge while the mask fades in. */
    fun showWithAnimation() {
        animateRatio(0f, 1f, null)
    }

    /** Slides the panel down out of sight, then removes this fragment from its manager. */
    fun hideWithAnimation() {
        if (view == null) return
        animateRatio(1f, 0f) {
            endCallback?.invoke()
            if (isAdded) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }
    }

    private fun animateRatio(from: Float, to: Float, end: (() -> Unit)?) {
        animator?.removeAllListeners()
        animator?.cancel()
        val layout = contentView
        animator = ValueAnimator.ofFloat(from, to).apply {
            duration = ANIMATION_DURATION
            addUpdateListener { layout.updateRatio(it.animatedValue as Float) }
            if (end != null) doOnEnd { end() }
            start()
        }
    }

    override fun onDestroyView() {
        // Listeners are dropped first, so a cancelled hide does not try to remove the fragment.
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = null
        super.onDestroyView()
    }

    private companion object {
        const val ANIMATION_DURATION = 250L
    }
}
