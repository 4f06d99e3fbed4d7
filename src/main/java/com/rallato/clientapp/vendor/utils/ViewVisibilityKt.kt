package com.rallato.clientapp.vendor.utils

import android.view.View

/** Shows [view], or removes it from the layout (GONE). */
fun setViewVisible(view: View, isVisible: Boolean) {
    view.visibility = if (isVisible) View.VISIBLE else View.GONE
}
