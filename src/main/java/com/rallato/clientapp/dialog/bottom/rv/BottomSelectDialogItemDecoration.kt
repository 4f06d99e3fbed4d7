/*
 * Draws a thin gray divider under every list item except the last. getItemOffsets reserves
 * `offset` pixels below each item that is not last, and onDraw fills that reserved strip under the
 * attached children.
 */
package com.rallato.clientapp.dialog.bottom.rv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.dialog.R

/**
 * @description 文字选择Dialog选项分割线
 */
class BottomSelectDialogItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val resources = context.resources
    private val offset = resources.getDimenPixelOffset(R.dimen.common_1)
    private val bounds = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#DDDDDD")
        strokeWidth = offset.toFloat() / 2
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter
        // The +1 turns the zero-based position into a count. With 3 items, the last child has
        // position 2, which becomes 3 and equals itemCount, so no space is reserved. A detached
        // view (-1) becomes 0, which matches itemCount only for an empty adapter.
        val position = parent.getChildAdapterPosition(view) + 1
        if (adapter != null && position == adapter.itemCount) {
            // 最后一项则不需要分割线
            return
        }
        outRect.bottom = offset
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (parent.childCount <= 0) {
            return
        }
        val lastIndex = parent.childCount - 1
        // The range stops before lastIndex, so the bottom-most attached child never gets a line
        // drawn, even while it reserves space.
        for (i in 0 until lastIndex) {
            val view = parent.getChildAt(i) ?: continue
            // The decorated bounds include the reserved bottom offset, so the strip from
            // view.bottom down to bounds.bottom is exactly the gap made in getItemOffsets.
            parent.getDecoratedBoundsWithMargins(view, bounds)
            c.drawRect(
                bounds.left.toFloat(),
                view.bottom.toFloat(),
                bounds.right.toFloat(),
                bounds.bottom.toFloat(),
                paint
            )
        }
    }
}
