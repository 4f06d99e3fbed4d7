/*
 * Adds spacing around search result rows by view type. Offsets are read from resources once, in
 * the constructor.
 */
package com.rallato.clientapp.rallato

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkMonitorHolderProvider

class SearchResultDecoration(context: Context): RecyclerView.ItemDecoration() {
    private val trademarkBottomOffset = context.resources.getDimenPixelOffset(R.dimen.common_16)
    private val capitalBottomOffset = context.resources.getDimenPixelOffset(R.dimen.common_24)
    private val sideOffset = context.resources.getDimenPixelOffset(R.dimen.common_32)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position, such as rows being removed, keep the default offsets.
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        val type = parent.adapter?.getItemViewType(position)
        // Risk patent monitor rows get a common_24 bottom gap and common_32 on both sides. The
        // early return keeps them out of the trademark check.
        if (type == SearchHolderFactories.riskPatentMonitorFactory.viewType) {
            outRect.bottom = capitalBottomOffset
            outRect.right = sideOffset
            outRect.left = sideOffset
            return
        }

        // Trademark monitor rows get only a common_16 bottom gap. Every other type keeps the
        // default offsets from super.
        if (type == TrademarkMonitorHolderProvider.getMonitorHolderMetaData().viewType) {
            outRect.bottom = trademarkBottomOffset
        }
    }
}
