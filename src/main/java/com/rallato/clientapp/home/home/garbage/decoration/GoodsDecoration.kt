/*
 * Item decoration for a ConcatAdapter list that spaces and paints only the rows owned by its
 * ClassifyAdapter and leaves rows of other adapters alone. getItemOffsets picks insets from the
 * row's ItemType, and onDraw fills the decorated area of each CONTENT row with dividerPaint. Both
 * look up the ClassifyAdapter again on every call and work in that adapter's own positions.
 */
package com.rallato.clientapp.home.home.garbage.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.home.home.garbage.adapter.ClassifyAdapter
import recommend.itemtype.ItemType

internal class GoodsDecoration : RecyclerView.ItemDecoration() {

    // 上下左右边距
    private var bottomMargin = 0
    private var topMargin = 0
    private var sideMargin = 0

    /**
     * Indexed by view type, so every view type of ClassifyAdapter must be an ItemType ordinal.
     */
    private var itemTypes: Array<ItemType> = ItemType.values()
    private var bounds: Rect = Rect()
    private var dividerPaint: Paint = Paint()

    /**
     * Returns the first ClassifyAdapter inside a ConcatAdapter, or null when the RecyclerView's
     * adapter is not a ConcatAdapter or holds none.
     */
    private fun findClassifyAdapter(parent: RecyclerView): ClassifyAdapter? {
        return (parent.adapter as? ConcatAdapter)?.adapters?.firstOrNull {
            it is ClassifyAdapter
        } as? ClassifyAdapter
    }

    /**
     * Tells whether a position holds a CONTENT row; NO_POSITION and positions past the end count
     * as not content.
     */
    private fun isContentPosition(nextPosition: Int, adapter: ClassifyAdapter): Boolean {
        if (nextPosition == RecyclerView.NO_POSITION) {
            return false
        }
        if (nextPosition >= adapter.itemCount) {
            return false
        }
        return adapter.getItemViewType(nextPosition) == ItemType.CONTENT.ordinal
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.set(0, 0, 0, 0)
        val adapter = findClassifyAdapter(parent) ?: return
        val holder = parent.getChildViewHolder(view)
        // Rows of other adapters in the ConcatAdapter keep zero offsets.
        if (holder.bindingAdapter != adapter) {
            return
        }
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val itemViewType = adapter.getItemViewType(position)
        when (itemTypes[itemViewType]) {
            ItemType.TITLE -> {
                outRect.left = sideMargin
                outRect.right = sideMargin
                outRect.top = topMargin
            }
            ItemType.CONTENT -> {
                outRect.left = sideMargin
                outRect.right = sideMargin
                // Only a CONTENT row followed by another CONTENT row gets a bottom gap. Example:
                // with TITLE, CONTENT, CONTENT, BOTTOM at positions 0 to 3, row 1 gets
                // bottomMargin and row 2 gets none because row 3 is BOTTOM.
                if (isContentPosition(position + 1, adapter)) {
                    outRect.bottom = bottomMargin
                }
            }
            ItemType.BOTTOM -> {
                outRect.left = sideMargin
                outRect.right = sideMargin
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.bindingAdapterPosition
            val adapter = findClassifyAdapter(parent) ?: continue
            if (parent.getChildViewHolder(view).bindingAdapter != adapter) {
                continue
            }
            if (position in 0 until adapter.itemCount) {
                if (adapter.getItemViewType(position) == ItemType.CONTENT.ordinal) {
                    parent.getDecoratedBoundsWithMargins(view, bounds)
                    bounds.left = sideMargin
                    bounds.right -= sideMargin
                    canvas.drawRect(bounds, dividerPaint)
                }
            }
        }
    }
}
