package com.rallato.clientapp.vendor.utils

import android.view.View

/** Shows [view], or removes it from the layout (GONE). */
fun setViewVisible(view: View, isVisible: Boolean) {
    view.visibility = if (isVisible) View.VISIBLE else View.GONE
}

/** VISIBLE when [isVisible], else [hiddenState] (GONE or INVISIBLE). */
fun View.showIf(isVisible: Boolean, hiddenState: Int = View.GONE) {
    visibility = if (isVisible) View.VISIBLE else hiddenState
}

/** Hides the view as [hiddenState] (GONE or INVISIBLE). */
fun View.hide(hiddenState: Int = View.GONE) {
    visibility = hiddenState
}

fun View.setVisibleOrInvisible(isVisible: Boolean, hiddenState: Int = View.INVISIBLE) =
    showIf(isVisible, hiddenState)

fun View.setViewVisibility(isVisible: Boolean = false, hiddenState: Int = View.GONE) =
    showIf(isVisible, hiddenState)

/** Hides the view as [hiddenState] when [isHidden], else shows it. */
fun View.hideView(isHidden: Boolean = true, hiddenState: Int = View.GONE) =
    showIf(!isHidden, hiddenState)

/** Like [showIf], fading the view in when it turns visible. */
fun View.setViewVisibilityAnimated(isVisible: Boolean, hiddenState: Int = View.GONE) {
    if (isVisible && visibility != View.VISIBLE) {
        alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f).setDuration(200L).start()
    } else {
        showIf(isVisible, hiddenState)
    }
}

/** VISIBLE or GONE. */
fun View.setVisible(isVisible: Boolean) = showIf(isVisible, View.GONE)

/** [setViewVisible] with the view as receiver. */
@JvmName("setViewVisibleOf")
fun View.setViewVisible(isVisible: Boolean) = setViewVisible(this, isVisible)
