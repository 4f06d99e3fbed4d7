/*
 * Leaves a gap of dividerHeight below every item and, when a paint is set, fills that gap with a
 * bar. The bar spans the list width minus padding and the side margins. getItemOffsets and onDraw
 * both read dividerHeight, so the gap and the bar stay the same height.
 */
package com.rallato.clientapp.bind.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemLineDivider : RecyclerView.ItemDecoration() {

    private var dividerHeight = 0
    private var leftMargin = 0
    private var rightMargin = 0
    /**
     * Nothing here sets the paint, so no bar is drawn unless it is assigned.
     */
    private var dividerPaint: Paint? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Only the bottom is offset. With dividerHeight at 0, items touch and any bar has no
        // height.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val paint = dividerPaint ?: return

        val leftOffset = parent.paddingLeft + leftMargin
        val rightOffset = parent.width - parent.paddingRight - rightMargin

        val childCount = parent.childCount
        // Only attached children are visited, so bars are drawn for visible rows, including the
        // last one.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            // The bar starts below the child's bottom margin, where the offset from getItemOffsets
            // begins.
            val topOffset = child.bottom + params.bottomMargin
            val bottomOffset = topOffset + dividerHeight

            c.drawRect(
                leftOffset.toFloat(), topOffset.toFloat(),
                rightOffset.toFloat(), bottomOffset.toFloat(), paint
            )
        }
    }
}
