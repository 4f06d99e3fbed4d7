package com.rallato.clientapp.vendor.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The list's default layout: a vertical linear layout manager unless one is set already. */
fun RecyclerView.setupDefault() {
    if (layoutManager == null) {
        layoutManager = LinearLayoutManager(context)
    }
}
