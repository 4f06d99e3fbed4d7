/*
 * Lays out the upload screen by hand: a full-size photo, a back icon under the status bar, a
 * rounded cancel button near the bottom and an upload animation between fixed top and bottom
 * margins. Sizes are set in dp at construction, and onMeasure and onLayout place each child from
 * those values and the measured height. The status bar height comes from a window-insets listener
 * and triggers a new layout only when it changes. The animation is measured and placed only while
 * visible, and hideAnimation and showAnimation switch it between GONE and VISIBLE.
 */
package com.rallato.clientapp.search.photo.upload

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.photo.view.UploadAnimationView
import com.rallato.clientapp.vendor.utils.setTextSizeFloat

internal class UploadPhotoLayout(context: Context) : CustomLayout(context) {

    val photoView: AppCompatImageView
    val cancel: AppCompatTextView
    val backIcon: AppCompatImageView
    private val uploadAnimation: UploadAnimationView

    /**
     * Distance from the bottom edge to the bottom of the cancel button.
     */
    private val cancelBottomMargin: Int
    /**
     * Height kept free at the bottom when centring the photo vertically.
     */
    private val bottomReserve: Int
    private var statusBarHeight = 0

    init {
        backIcon = AppCompatImageView(context).apply {
            // A 108dp square with 32dp padding on each side leaves 44dp for the icon.
            val length = dpToPx(108)
            val padding = dpToPx(32)
            layoutParams = MarginLayoutParams(length, length)
            setPadding(padding, padding, padding, padding)
            setImageResource(R.drawable.ic_thumbnail_back)
        }
        cancelBottomMargin = dpToPx(200)
        cancel = AppCompatTextView(context).apply {
            text = "取消"
            setTextSizeFloat(dpToPxFloat(24))
            // -0x1 is opaque white in ARGB.
            setTextColor(-0x1)
            val hSpacing = dpToPx(46)
            val vSpacing = dpToPx(16)
            setPadding(hSpacing, vSpacing, hSpacing, vSpacing)
            background = strokeRoundRect(-0x1, dpToPx(1), dpToPxFloat(32))
        }
        photoView = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
        }
        uploadAnimation = UploadAnimationView(context).apply {
            val top = dpToPx(240)
            val bottom = dpToPx(330)
            // -1 is MATCH_PARENT, so after the 240dp top and 330dp bottom margins the animation
            // height is the parent height less 570dp.
            layoutParams = MarginLayoutParams(-1, -1).apply {
                setMargins(0, top, 0, bottom)
            }
        }
        bottomReserve = dpToPx(118) + dpToPx(270)
        addView(photoView)
        addView(backIcon)
        addView(cancel)
        addView(uploadAnimation)
        // Reads the top system-bar inset and returns the insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _: View?, insets: WindowInsetsCompat ->
            val statusInsets =
                insets.getInsets(WindowInsetsCompat.Type.systemBars())
            setStatusBarHeight(statusInsets.top)
            insets
        }
    }

    fun hideAnimation() {
        uploadAnimation.stopAnimation()
        // Switching to GONE takes the view out of measuring and layout below.
        uploadAnimation.visibility = GONE
    }

    fun showAnimation() {
        uploadAnimation.visibility = VISIBLE
        uploadAnimation.startAnimation()
    }

    private fun setStatusBarHeight(value: Int) {
        // Skips equal values, so repeated inset dispatches do not request a layout each time.
        if (statusBarHeight == value) {
            return
        }
        statusBarHeight = value
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Example: with a height of 2400px and a reserve of 1164px the content height is 1236px,
        // so an 800px photo gets a top of (1236 − 800) / 2 = 218; a photo taller than 1236px
        // starts at 0.
        var contentHeight = measuredHeight - bottomReserve
        layoutWithDirection(
            photoView,
            0,
            if (photoView.measuredHeight < contentHeight) (contentHeight - photoView.measuredHeight) / 2 else 0
        )
        layoutWithDirection(backIcon, 0, statusBarHeight)
        layoutCenterHorizontal(
            cancel,
            measuredHeight - cancelBottomMargin - cancel.measuredHeight
        )
        if (uploadAnimation.visibility == VISIBLE) {
            // Only the top margin is used as the offset here.
            layoutWithDirection(uploadAnimation, 0, (uploadAnimation.layoutParams as MarginLayoutParams).topMargin)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(photoView, widthMeasureSpec, heightMeasureSpec)
        measureChild(backIcon, widthMeasureSpec, heightMeasureSpec)
        measureChild(cancel, widthMeasureSpec, heightMeasureSpec)
        if (uploadAnimation.visibility == VISIBLE) {
            // The margins are taken into account here, unlike the plain measureChild calls above.
            measureChildWithMargins(uploadAnimation, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
    }
}
