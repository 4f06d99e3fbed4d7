package com.rallato.clientapp.home.recommend

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Exposure reports of the recommend channel: each card row on screen is reported once through the
 * adapter (the sections remember what they already sent).
 */
class RecommendReport(private val recyclerView: RecyclerView, private val adapter: RecommendAdapter) {

    fun reportVisibleItems() {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
        val pageName = recyclerView.context.javaClass.name
        for (position in first..minOf(last, adapter.itemCount - 1)) {
            adapter.trackExposure(adapter.getItemViewType(position), pageName)
        }
    }
}
