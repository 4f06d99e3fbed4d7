/*
 * Hosts the home search bar in a FrameLayout that it adds to the home top layout when constructed.
 * Callers can move the bar into another ViewGroup and back. When the bar reports a query, it
 * launches a search Intent, and it can animate a snapshot of the bar from a given screen rectangle
 * back to its current place. The launch adds a "position" extra as [x, y, width, height], the same
 * layout that animateFrom reads. The bar collapses when moved out and expands when restored. Hint
 * flipping follows the fragment's ON_START and ON_STOP events.
 */
package com.rallato.clientapp.home.home.top.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout
import app.router2.buildSearchIntent

class SearchViewTopHelper(
    private val fragment: Fragment,
    private val getParams: () -> Map<String, String>,
    private val startCall: (Intent) -> Unit,
    parent: HomeTopLayout
) : LifecycleEventObserver {

    /**
     * The bar's callback goes through the companion's handleSearchCall into search, and its
     * Boolean argument becomes showVoiceSearchDialog.
     */
    private val flipperLayout = SearchFlipperLayout(fragment.requireContext()).apply {
        call = { text, from ->
            handleSearchCall(this@SearchViewTopHelper, text, from)
        }
    }

    /**
     * Creating the helper has a side effect: this full-width (-1) container, tagged TAG_SEARCH, is
     * added to parent right away.
     */
    private val container = FrameLayout(parent.context).apply {
        val params = HomeTopLayout.LayoutParams(
            -1,
            resources.getDimensionPixelOffset(R.dimen.common_80)
        ).apply {
            marginStart = resources.getDimensionPixelOffset(R.dimen.common_16)
            marginEnd = resources.getDimensionPixelOffset(R.dimen.common_16)
        }
        layoutParams = params
        tag = HomeSectionTag.TAG_SEARCH
        addView(flipperLayout)
        parent.addView(this)
    }

    /**
     * Registering here means ON_START and ON_STOP reach onStateChanged for the fragment's whole
     * lifecycle.
     */
    init {
        fragment.lifecycle.addObserver(this)
    }

    /**
     * A View can have only one parent, so the bar is detached from its current parent before
     * addView. Without that, addView throws IllegalStateException. Calling it again with the same
     * target does nothing.
     */
    fun moveTo(target: ViewGroup) {
        if (flipperLayout.parent == target) {
            return
        }
        (flipperLayout.parent as? ViewGroup)?.removeView(flipperLayout)
        flipperLayout.collapse()
        target.addView(flipperLayout)
    }

    /**
     * This mirrors moveTo, except the bar expands after it is re-added instead of collapsing
     * before.
     */
    fun restoreToContainer() {
        if (flipperLayout.parent == container) {
            return
        }
        (flipperLayout.parent as? ViewGroup)?.removeView(flipperLayout)
        container.addView(flipperLayout)
        flipperLayout.expand()
    }

    /**
     * Missing channel keys fall back to empty strings, and the source label is passed only for
     * voice search.
     */
    private fun search(txt: String, showVoiceSearchDialog: Boolean) {
        val activity = fragment.requireActivity()
        val params = getParams()
        val intent = activity.buildSearchIntent(
            txt,
            params["channelCode"] ?: "",
            params["channelName"] ?: "",
            if (showVoiceSearchDialog) "APP首页" else null,
            isShowVoiceDialog = showVoiceSearchDialog,
        )
        // Posting defers the launch to the view's message queue, so the position is read when the
        // post runs rather than during the callback.
        flipperLayout.post {
            launchWithPosition(this, intent)
        }
    }

    // SearchView收起
    fun animateFrom(position: IntArray) {
        // The array holds [x, y, width, height], as written by launchWithPosition. For example,
        // start (0, 200, 1080, 120) and end size 984x80 give width 1080 + (-96 * 0.5) = 1032 and
        // height 100 at the halfway point.
        val startX = position[0]
        val startY = position[1]

        val startWidth = position[2]
        val startHeight = position[3]

        val outLocation = intArrayOf(0, 0)
        flipperLayout.getLocationOnScreen(outLocation)
        val endX = outLocation[0]
        val endY = outLocation[1]
        val endWidth = flipperLayout.width
        val endHeight = flipperLayout.height
        val group = fragment.requireActivity().window.decorView as ViewGroup
        // This skips the animation if an overlay with this tag is still in the decor view, or if
        // the bar has no size. A zero size would make createBitmap throw.
        if (group.findViewWithTag<View>("searchAnimation===>") != null
            || flipperLayout.width <= 0
            || flipperLayout.height <= 0
        ) {
            return
        }
        val bitmap =
            Bitmap.createBitmap(flipperLayout.width, flipperLayout.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        flipperLayout.draw(canvas)
        // INVISIBLE keeps the bar's layout slot, so its end position stays valid while the bitmap
        // copy stands in for it.
        flipperLayout.visibility = View.INVISIBLE
        val animateView = AppCompatImageView(fragment.requireContext()).apply {
            tag = "searchAnimation===>"
            setImageBitmap(bitmap)
            val params = FrameLayout.LayoutParams(startWidth, startHeight)
            params.gravity = Gravity.TOP or Gravity.START
            layoutParams = params
        }
        group.addView(animateView)
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.duration = 300
        val positionAnimator = ObjectAnimator.ofPropertyValuesHolder(
            animateView,
            PropertyValuesHolder.ofFloat(View.X, startX.toFloat(), endX.toFloat()),
            PropertyValuesHolder.ofFloat(View.Y, startY.toFloat(), endY.toFloat()),
        )
        // X and Y move through the property animator, while width and height are interpolated by
        // hand into layout params on each frame of the same 300 ms linear set.
        val sizeValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                val params = animateView.layoutParams
                params.width = startWidth + ((endWidth - startWidth) * value).toInt()
                params.height = startHeight + ((endHeight - startHeight) * value).toInt()
                animateView.layoutParams = params
            }
        }
        animatorSet.playTogether(positionAnimator, sizeValueAnimator)
        animatorSet.addListener(AnimationEndListener(group, animateView, this))
        animatorSet.start()
    }

    /**
     * This listener handles both cancel and end, so the overlay is always removed and the bar
     * shown again however the set stops.
     */
    private class AnimationEndListener(
        private val group: ViewGroup,
        private val view: AppCompatImageView,
        private val helper: SearchViewTopHelper
    ) : AnimatorListenerAdapter() {

        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            group.removeView(view)
            helper.flipperLayout.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            group.removeView(view)
            helper.flipperLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Flipping restarts after each new list, even if ON_STOP had stopped it.
     */
    fun setHintList(list: List<String>) {
        flipperLayout.setHints(list)
        flipperLayout.startFlipping()
    }

    companion object {
        private fun handleSearchCall(helper: SearchViewTopHelper, hintText: String, from: Boolean) {
            helper.search(hintText, from)
        }

        /**
         * Adding the two arrays concatenates them into the four-element position array that
         * animateFrom expects.
         */
        private fun launchWithPosition(helper: SearchViewTopHelper, intent: Intent) {
            val location = intArrayOf(0, 0)
            val size = intArrayOf(helper.flipperLayout.width, helper.flipperLayout.height)
            helper.flipperLayout.getLocationOnScreen(location)
            intent.putExtra("position", location + size)
            helper.startCall(intent)
        }
    }

    /**
     * 生命周期变化
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_START and ON_STOP matter, so flipping runs only while the fragment is started.
        when (event) {
            Lifecycle.Event.ON_START -> {
                flipperLayout.startFlipping()
            }
            Lifecycle.Event.ON_STOP -> {
                flipperLayout.stopFlipping()
            }
            else -> {
                //no-op
            }
        }
    }
}
