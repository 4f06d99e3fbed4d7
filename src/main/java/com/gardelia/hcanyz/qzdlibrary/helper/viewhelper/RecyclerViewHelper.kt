package com.gardelia.hcanyz.qzdlibrary.helper.viewhelper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical list showing [adapter]. */
fun RecyclerView.setupRecyclerView(adapter: RecyclerView.Adapter<*>) {
    layoutManager = LinearLayoutManager(context)
    this.adapter = adapter
}
