/*
 * Extends the home tab title with a small red-dot badge shown over the text. The dot is created
 * during construction, placed at the top right with fixed margins, and starts hidden. Callers
 * switch it with showRedDot and hideRedDot and check it with isRedDotVisible.
 */
package com.rallato.clientapp.home.home.indicator

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R

/**
 * 首页红点指示器
 */
class RedDotIndicatorView(context: Context) : HomeIndicatorView(context) {

    /**
     * The dot sits behind lazy, but the init block reads redDot, so it is still created every time
     * the view is built.
     */
    private val redDotLazy = lazy {
        createRedDot(context)
    }

    private val redDot: TextView by redDotLazy

    init {
        val redDotParams = FrameLayout.LayoutParams(
            resources.getDimenPixelOffset(R.dimen.common_12),
            resources.getDimenPixelOffset(R.dimen.common_12)
        ).apply {
            setMargins(
                0,
                resources.getDimenPixelOffset(R.dimen.common_24),
                resources.getDimenPixelOffset(R.dimen.common_14),
                0
            )
            // The right gravity together with the right margin places the dot near the title's
            // top-right corner.
            gravity = Gravity.RIGHT
        }
        addView(redDot, redDotParams)
        redDot.visibility = View.GONE
    }

    private fun createRedDot(context: Context): TextView {
        return TextView(context).apply {
            background = ContextCompat.getDrawable(context, R.drawable.bg_red_dot)
        }
    }

    fun isRedDotVisible(): Boolean = redDot.visibility == View.VISIBLE

    fun hideRedDot() {
        redDot.visibility = View.GONE
    }

    fun showRedDot() {
        redDot.visibility = View.VISIBLE
    }
}
