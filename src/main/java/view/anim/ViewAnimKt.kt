/*
 * Slides and fades a view in or out over 150 ms, based on whether it is currently visible. The
 * translation is a fraction of the view's own height, upward for top views and downward for the
 * others, and the alpha runs between 0 and 1 at the same time. The final visibility is set only
 * when the animation ends, so a view being hidden stays VISIBLE while it moves out.
 */
package view.anim

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

private fun View.animateVisibility(showTabLayoutFlag: Boolean, isTopView: Boolean) {
    // One full view height: negative moves upward, so a top view exits above its position and
    // others exit below.
    val py = if (isTopView) -1.0f else 1.0f

    var fromYDelta = 0.0f
    // Showing starts offset by py and ends in place; hiding starts in place and ends at py. For
    // example, a top view being hidden moves from 0 to -1 of its height.
    var toYDelta = if (showTabLayoutFlag) {
        fromYDelta = py
        0.0f
    } else py

    val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta)
    translateAnimation.duration = 150

    var fromAlpha = if (showTabLayoutFlag) 0.0f else 1.0f
    var toAlpha = if (showTabLayoutFlag) 1.0f else 0.0f

    val alphaAnimation = AlphaAnimation(fromAlpha, toAlpha)
    alphaAnimation.duration = 150

    // true makes both animations share the set's interpolator.
    val animationSet = AnimationSet(true)
    animationSet.addAnimation(translateAnimation)
    animationSet.addAnimation(alphaAnimation)
    animationSet.setAnimationListener(object : Animation.AnimationListener {

        override fun onAnimationRepeat(animation: Animation?) {
        }

        // Without fillAfter the transform is dropped at the end, so GONE is what keeps a hidden
        // view from snapping back into view.
        override fun onAnimationEnd(animation: Animation?) {
            visibility = if (showTabLayoutFlag) View.VISIBLE else View.GONE
        }

        override fun onAnimationStart(animation: Animation?) {
        }

    })
    this.startAnimation(animationSet)
}

fun View.toggleVisibility(isTopView: Boolean) {
    // INVISIBLE and GONE both count as hidden, so either one animates the view in.
    animateVisibility(this.visibility != View.VISIBLE, isTopView)
}
