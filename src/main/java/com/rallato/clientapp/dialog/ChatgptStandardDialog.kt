/*
 * Shows a full-screen fragment that animates its content in when created and animates it out
 * before removing itself. initViews wires the button and starts the entry animation.
 * startAnimation runs a 0-to-1 ValueAnimator and hands each fraction to a callback: the entry
 * passes it straight to applyFraction, and the exit inverts it. Only one animator is kept, because
 * starting a new one cancels the previous one.
 */
package com.rallato.clientapp.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.dialog.view.ChatgptStandardLayout

class ChatgptStandardDialog : SimpleFragment<ChatgptStandardLayout>() {

    private val animDuration = 300L
    private val interpolator = DecelerateInterpolator()
    private var runningAnimator: Animator? = null

    override fun createFallbackView(): ChatgptStandardLayout {
        return ChatgptStandardLayout(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun initViews() {
        contentView.knownBtn.setOnClickListener {
            // Ignoring taps while any animation runs keeps a second tap from restarting the exit
            // or cutting the entry short.
            if (runningAnimator?.isRunning != true) {
                dismissWithAnimation()
            }
        }
        animateIn()
    }

    override fun initData() {}

    override fun onDestroyView() {
        super.onDestroyView()
        runningAnimator?.cancel()
        runningAnimator = null
    }

    private fun animateIn() {
        startAnimation(null) { fraction ->
            contentView.applyFraction(fraction)
        }
    }

    private fun dismissWithAnimation() {
        // The exit plays the same curve backwards, so 0.25 elapsed shows the content at 0.75. The
        // fragment is removed only once the animation ends.
        startAnimation({
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()
        }) { fraction ->
            contentView.applyFraction(1f - fraction)
        }
    }

    private fun startAnimation(onEnd: (() -> Unit)?, update: (Float) -> Unit) {
        runningAnimator?.cancel()
        runningAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animDuration
            interpolator = this@ChatgptStandardDialog.interpolator
            addUpdateListener { animator ->
                update(animator.animatedFraction)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Setting 1 explicitly makes the final frame exact before onEnd runs.
                    update(1f)
                    onEnd?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }
}
