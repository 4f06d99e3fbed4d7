/*
 * Reports only the end of an animation to a callback, passing the view's expanded flag as it reads
 * at that moment.
 */
package com.rallato.clientapp.home.follow.view

import android.animation.Animator

class AnimationEndListener(private val animEndListener: (Boolean) -> Unit, private val view:PairKeyValueView):Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        animEndListener(view.expanded)
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}
