/*
 * Gives every RecyclerView item side margins and top spacing, plus extra bottom spacing on the
 * last item, then paints into that space. getItemOffsets reserves the space. onDrawOver reads each
 * child's decorated bounds, which include that space. It draws a thin divider centred in the top
 * spacing of every item except position 0, and fills the last item's bottom spacing with the same
 * colour. Both drawing steps reuse the one tempRect.
 */
package com.rallato.clientapp.home.home.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R

class ItemDecoration constructor(private val context: Context) : RecyclerView.ItemDecoration() {

    private val lineHeight = context.resources.getDimenPixelOffset(R.dimen.common_2)
    private val lineInset: Int = context.resources.getDimenPixelOffset(R.dimen.common_30)
    private val horizontalMargin: Int = context.resources.getDimenPixelOffset(R.dimen.common_6)
    /**
     * Top offset for every item; the divider line is drawn at half this height.
     */
    private val sectionSpacing: Int = context.resources.getDimenPixelOffset(R.dimen.common_20)
    /**
     * Reserved only below the last adapter position and fully painted over in onDrawOver.
     */
    private val bottomSpacing: Int = context.resources.getDimenPixelOffset(R.dimen.common_100)

    private val dividerPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#EFF2F6")
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With no adapter the count is 0, so the last-item check compares against -1, and that
        // value has already returned early.
        val adapterItemCount = parent.adapter?.itemCount ?: 0
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.run {
            left = horizontalMargin
            right = horizontalMargin
            top = sectionSpacing
            // Example: with 5 items only position 4 gets bottomSpacing, and positions 0 to 3 get 0
            // at the bottom.
            bottom = if (position == adapterItemCount - 1) bottomSpacing else 0
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapterItemCount = parent.adapter?.itemCount ?: 0
        for (childIndex in 0 until parent.childCount) {
            val childView = parent.getChildAt(childIndex)
            val adapterPosition = (childView.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition
            // Rows without a position are skipped; position 0 still gets the last-item fill below.
            if (adapterPosition >= 0) {
                // Decorated bounds include the offsets from getItemOffsets, so tempRect.top is the
                // top of the reserved spacing; the real bottom is saved before tempRect is
                // rewritten.
                parent.layoutManager?.getDecoratedBoundsWithMargins(childView, tempRect)
                val bottom = tempRect.bottom
                // divider line in the middle of the top spacing
                tempRect.apply {
                    // Example: if the decorated top were 100 px and sectionSpacing 40 px, the line
                    // would start at 120 px and be lineHeight tall.
                    top += sectionSpacing / 2
                    this.bottom = top + lineHeight
                    left = lineInset
                    right = parent.measuredWidth - lineInset
                }
                // The first item has no divider, so nothing is drawn above the list's first row.
                if (adapterPosition > 0) canvas.drawRect(tempRect, dividerPaint)
                if (adapterPosition == adapterItemCount - 1) {
                    // fill the bottom spacing of the last item
                    tempRect.apply {
                        top = bottom - bottomSpacing
                        this.bottom = bottom
                        left = 0
                        right = parent.measuredWidth
                    }
                    canvas.drawRect(tempRect, dividerPaint)
                }
            }

        }
    }

    /**
     * Property initialisers run at construction, so this exists before any draw call even though
     * it is declared last.
     */
    private val tempRect = Rect()
}
