package com.rallato.clientapp.vendor.utils

import android.view.View
import android.view.ViewGroup

/**
 * Sets the view's layout height in pixels. Views built before they are added have no layout
 * params yet; they get wrap-content width params with this height.
 */
fun View.setLayoutHeight(height: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
    params.height = height
    layoutParams = params
}

/** The same with a pixel height as a float (dpToPxFloat), cut to whole pixels. */
fun View.setViewHeight(height: Float) = setLayoutHeight(height.toInt())

/** The same with the view passed first. */
@JvmName("setViewHeightOf")
fun setViewHeight(view: View, height: Float) = view.setViewHeight(height)
