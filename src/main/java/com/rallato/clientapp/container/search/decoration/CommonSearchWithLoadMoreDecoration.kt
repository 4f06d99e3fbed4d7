/*
 * Pads search list rows by view type. The tips, key and hot-service rows get side margins only,
 * the expert row also gets a top margin, and every other type gets zero left, right and top.
 */
package com.rallato.clientapp.container.search.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.container.search.SearchHolderFactory
import com.rallato.clientapp.search.R
import globalsearch.channel.HolderFactories

class CommonSearchWithLoadMoreDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // The view type is read from the adapter attached to parent, so viewType is null when no
        // adapter is set, and the row then falls to the zero-offset branch.
        val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
        val topBottomMargin = view.context.resources.getDimensionPixelOffset(R.dimen.common_16)
        val sideMargin = view.context.resources.getDimensionPixelOffset(R.dimen.common_24)
        val viewType = parent.adapter?.getItemViewType(position)

        if (viewType != null && viewType == SearchHolderFactory.tipsHolderFactory.viewType) {
            outRect.left = sideMargin
            outRect.right = sideMargin
        } else if (viewType != null && viewType == SearchHolderFactory.keyHolderFactory.viewType) {
            outRect.left = sideMargin
            outRect.right = sideMargin
        } else if (viewType != null && viewType == SearchHolderFactory.hotServiceHolderFactory.viewType) {
            outRect.left = sideMargin
            outRect.right = sideMargin
        } else if (viewType != null && viewType == HolderFactories.expertFactory().viewType) {
            outRect.left = sideMargin
            outRect.right = sideMargin
            // Only this branch sets top, and no branch assigns bottom, so bottom stays as
            // RecyclerView passed it in.
            outRect.top = topBottomMargin
        } else {
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
        }


    }
}
