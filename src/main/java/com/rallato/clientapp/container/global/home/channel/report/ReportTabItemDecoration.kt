/*
 * Adds spacing around report list items. Title rows get wide side insets, and the first position,
 * when it is not a title, gets top and side padding.
 */
package com.rallato.clientapp.container.global.home.channel.report

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.search.R

class ReportTabItemDecoration(private val resources: Resources) : RecyclerView.ItemDecoration() {

    private val topSpacing = resources.getDimensionPixelSize(R.dimen.common_16)

    private val sideSpacing by lazy { resources.getDimensionPixelOffset(R.dimen.common_16) }

    private val endSpacing = resources.getDimensionPixelSize(R.dimen.common_28)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // A view that is being removed or is not yet bound has no adapter position and keeps the
        // default offsets.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        if (parent.adapter?.getItemViewType(position) == ReportTitleHolderFactory.metaData.viewType) {
            // Top and bottom keep whatever super set; left is twice common_16 and right is
            // common_28.
            outRect.set(sideSpacing * 2, outRect.top, endSpacing, outRect.bottom)
        } else if (position == 0) {
            outRect.set(sideSpacing, topSpacing, sideSpacing, 0)
        }
    }
}
