package com.rallato.clientapp.vendor.utils

import android.view.View

/** Shows the view as selected or not (its selector drawables follow). */
fun View.bindSelectedState(selected: Boolean) {
    isSelected = selected
}
