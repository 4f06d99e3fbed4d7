package com.rallato.clientapp.home.home.view

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Refresh container of the home page whose header opens the second floor. While the second floor
 * is open, or while a child asks for it (dragging an app on the second floor), the container stops
 * handling gestures itself and hands every touch to its content.
 */
class HomeTwoLevelContainerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SmartRefreshLayout(context, attrs) {

    private var gestureCheck = true
    private var disallowIntercept = false

    /**
     * false while the second floor is open.
     */
    fun setGestureCheck(check: Boolean) {
        gestureCheck = check
        updateEnabled()
    }

    /**
     * true while a child handles a drag of its own.
     */
    fun setDisallowIntercept(disallow: Boolean) {
        disallowIntercept = disallow
        updateEnabled()
    }

    // A disabled SmartRefreshLayout passes touches straight to its children.
    private fun updateEnabled() {
        isEnabled = gestureCheck && !disallowIntercept
    }

    fun finishTwoLevel() {
        mKernel.finishTwoLevel()
    }

    fun closeTwoLevel() {
        closeHeaderOrFooter()
    }
}
