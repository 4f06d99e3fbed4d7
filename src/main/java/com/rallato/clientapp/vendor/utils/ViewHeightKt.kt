package com.rallato.clientapp.vendor.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Sets the view's layout height in pixels. Views built before they are added have no layout
 * params yet; they get wrap-content width params with this height.
 */
fun View.setLayoutHeight(height: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
    params.height = height
    layoutParams = params
}

/** Sets the text size in pixels (callers pass dpToPxFloat(n)). */
fun TextView.setViewHeight(px: Float) = setTextSizePx(px)

/** The same with the view passed first. */
@JvmName("setViewHeightOf")
fun setViewHeight(view: TextView, px: Float) = view.setViewHeight(px)
