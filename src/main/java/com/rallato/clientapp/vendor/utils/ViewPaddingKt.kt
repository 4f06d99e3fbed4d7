package com.rallato.clientapp.vendor.utils

import android.view.View

/** The same padding, in px, on all four sides. */
fun View.setViewPadding(padding: Float) {
    val px = padding.toInt()
    setPadding(px, px, px, px)
}
