/*
 * Adds spacing around the rows of a RecyclerView. Every item gets the same left and right inset.
 * The first item gets a larger gap above it, and every other item gets the standard gap above it.
 * The last item also gets the larger gap below it. Both sizes are read once from dimension
 * resources when the decoration is built.
 */
package com.rallato.clientapp.me.stay

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.me.R

class AssociateItemDecoration(recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    private val offset: Int
    private val paddingTop: Int

    init {
        val res = recyclerView.resources
        offset = res.getDimensionPixelOffset(R.dimen.common_24)
        paddingTop = res.getDimensionPixelOffset(R.dimen.common_28)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val params = view.layoutParams as RecyclerView.LayoutParams
        var position = params.bindingAdapterPosition

        // 处理left、right
        outRect.left = offset
        outRect.right = offset
        // 处理top
        if (position == 0) {
            // 处理第一个的top
            outRect.top = paddingTop
        } else {
            // 其他item的top的间距
            outRect.top = offset
        }

        // The position is moved one step forward so it can be compared with the item count. With 5
        // items, index 4 becomes 5, and 5 >= 5 gives the last row its bottom gap. With no adapter
        // the count is 0, so every item gets the bottom gap.
        position ++
        val itemCount = parent.adapter?.itemCount ?: 0
        // 最后一个设置bottom
        if (position >= itemCount) {
            outRect.bottom = paddingTop
        }
    }
}
