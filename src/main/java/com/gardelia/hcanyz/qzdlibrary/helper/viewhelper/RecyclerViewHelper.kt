package com.gardelia.hcanyz.qzdlibrary.helper.viewhelper

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands [adapter] to the list; a list without a layout manager gets a vertical linear one.
 */
fun RecyclerView.bindAdapter(adapter: RecyclerView.Adapter<*>) {
    if (layoutManager == null) {
        layoutManager = LinearLayoutManager(context)
    }
    this.adapter = adapter
}

fun RecyclerView.setupAdapter(adapter: RecyclerView.Adapter<*>) = bindAdapter(adapter)

fun RecyclerView.setupWithAdapter(adapter: RecyclerView.Adapter<*>) = bindAdapter(adapter)

fun RecyclerView.setupLinearLayoutManager(adapter: RecyclerView.Adapter<*>) = bindAdapter(adapter)

fun RecyclerView.setVerticalAdapter(adapter: RecyclerView.Adapter<*>) = bindAdapter(adapter)

/** The adapters one after the other in one list. */
fun RecyclerView.bindAdapters(adapters: List<RecyclerView.Adapter<out RecyclerView.ViewHolder>>) =
    bindAdapter(ConcatAdapter(adapters))

/** A grid of [spanCount] columns showing [adapter]. */
fun RecyclerView.setupRecyclerView(adapter: RecyclerView.Adapter<*>, spanCount: Int) {
    layoutManager = GridLayoutManager(context, spanCount)
    this.adapter = adapter
}

fun RecyclerView.setupGrid(adapter: RecyclerView.Adapter<*>, spanCount: Int) = setupRecyclerView(adapter, spanCount)

fun RecyclerView.setGridAdapter(adapter: RecyclerView.Adapter<*>, spanCount: Int) = setupRecyclerView(adapter, spanCount)

/** A vertical list showing [adapter]. */
fun RecyclerView.setupRecyclerView(adapter: RecyclerView.Adapter<*>) {
    layoutManager = LinearLayoutManager(context)
    this.adapter = adapter
}

/**
 * Lays out every item of [adapter] as a child of this (non-scrolling) group, and lays them out
 * again whenever the adapter reports a change.
 */
@Suppress("UNCHECKED_CAST")
fun android.view.ViewGroup.bindAdapter(adapter: RecyclerView.Adapter<*>) {
    val group = this
    val items = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    val relayout = {
        group.removeAllViews()
        for (position in 0 until items.itemCount) {
            val holder = items.createViewHolder(group, items.getItemViewType(position))
            items.bindViewHolder(holder, position)
            group.addView(holder.itemView)
        }
    }
    items.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = relayout()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = relayout()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = relayout()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = relayout()
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = relayout()
    })
    relayout()
}
