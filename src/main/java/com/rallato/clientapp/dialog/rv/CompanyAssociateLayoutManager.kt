/*
 * A vertical LinearLayoutManager that sizes its RecyclerView to fit at most five rows instead of
 * filling the height it is given. Auto-measure is turned off so that onMeasure runs. Width comes
 * from the spec, the padding and the view's minimum width. Height comes from measuring up to five
 * child views, plus half of the next row when more items follow.
 */
package com.rallato.clientapp.dialog.rv

import android.content.Context
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.makeExactSpec
import com.tencent.mars.xlog.Log
import kotlin.math.min

class CompanyAssociateLayoutManager(context: Context) : LinearLayoutManager(context) {
    private val maxVisibleItems = 5

    /**
     * Captured on attach only to read the view's minimum width while measuring; before attach it
     * is null and 0 is used.
     */
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    /**
     * Returning false makes RecyclerView call this class's onMeasure instead of measuring
     * automatically.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        return false
    }


    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        setMeasuredDimension(
            RecyclerView.LayoutManager.chooseSize(widthSpec, paddingLeft + paddingRight,
                recyclerView?.let { ViewCompat.getMinimumWidth(it) } ?: 0
            ), getFinalHeight(recycler, state, widthSpec, heightSpec))
    }

    private fun getFinalHeight(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ): Int {
        Log.d("CompanyAssociateLayoutManager", "--- getFinalHeight ---")
        Log.d("CompanyAssociateLayoutManager", "state:$state")
        var finalHeight = 0
        // Example: 3 items measures 3 rows; 8 items measures 5.
        val realItemCount = min(maxVisibleItems, state.itemCount)
        for (i in 0 until realItemCount) {
            val view = recycler.getViewForPosition(i)
            measureChild(view, widthSpec, heightSpec)
            finalHeight += getDecoratedMeasuredHeight(view)
            // Reveal half of the next item when more items follow
            if (i + 1 == maxVisibleItems && state.itemCount > maxVisibleItems) {
                // Example: with five 100 px rows, no decorations and 8 items, the height is 500 +
                // 50 = 550 before padding.
                finalHeight += getTopDecorationHeight(view) + view.measuredHeight / 2
            }
        }
        // An empty list stays at height 0 with no padding. Bottom padding is added only when every
        // item fits, so a list that scrolls ends on the half row instead.
        if (finalHeight > 0) {
            finalHeight += paddingTop
            if (state.itemCount <= maxVisibleItems) {
                finalHeight += paddingBottom
            }
        }
        return makeExactSpec(finalHeight)
    }
}
