package com.rallato.clientapp.search.bridge.policyhome.tab.newpolicy

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.search.R

/**
 * Spacing of the latest-policy list: side margins for every row, a gap under each card.
 */
class NewPolicyItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val side = context.resources.getDimensionPixelOffset(R.dimen.common_24)
    private val gap = context.resources.getDimensionPixelOffset(R.dimen.common_16)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(side, 0, side, gap)
    }
}

/**
 * Spacing of the supported-companies list: side margins and a gap under each company card.
 */
class SupportPolicyItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val side = context.resources.getDimensionPixelOffset(R.dimen.common_24)
    private val gap = context.resources.getDimensionPixelOffset(R.dimen.common_16)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(side, 0, side, gap)
    }
}
