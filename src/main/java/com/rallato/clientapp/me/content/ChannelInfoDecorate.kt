/*
 * Gives each list item side insets and a bottom gap, then paints a translucent divider into that
 * gap for each visible child. getItemOffsets reserves the space that onDraw fills, so both rely on
 * the same sideMargin and dividerHeight.
 */
package com.rallato.clientapp.me.content

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.me.R

class ChannelInfoDecorate(context: Context) : RecyclerView.ItemDecoration() {

    private val sideMargin = context.resources.getDimensionPixelOffset(R.dimen.common_30)
    private val dividerHeight = context.resources.getDimensionPixelOffset(R.dimen.common_1)
    private val dividerColor = Color.parseColor("#59C1C6D0")

    /**
     * Reused for every child on each draw pass so drawing allocates no new rectangles.
     */
    private val bounds: Rect = Rect()
    private val dividerRect = RectF()
    private val dividerPaint = Paint().apply {
        color = dividerColor
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val params = view.layoutParams as RecyclerView.LayoutParams
        val pos = params.bindingAdapterPosition
        // Children whose binding position is at or past the adapter's item count get no offsets
        // and stay flush.
        if (pos < (parent.adapter?.itemCount ?: 0)) {
            // Only the bottom gets space, so the divider sits below each item and none sits above
            // the first.
            outRect.bottom = dividerHeight
            outRect.top = 0
            outRect.left = sideMargin
            outRect.right = sideMargin
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.childCount
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val pos = lp.bindingAdapterPosition
            // Uses the same position test as getItemOffsets, so a divider is drawn only where
            // space was reserved.
            if (pos >= (parent.adapter?.itemCount ?: 0)) {
                continue
            }
            // The bounds include the offsets, so bounds.bottom is the bottom edge of the reserved
            // gap.
            parent.layoutManager?.getDecoratedBoundsWithMargins(child, bounds)
            dividerRect.left = sideMargin.toFloat()
            dividerRect.right = (bounds.right - sideMargin).toFloat()
            dividerRect.bottom = bounds.bottom.toFloat()
            // The divider fills the bottom dividerHeight pixels of the gap, for example bottom 200
            // and height 1 give top 199.
            dividerRect.top = (bounds.bottom - dividerHeight).toFloat()
            c.drawRect(dividerRect, dividerPaint)
        }
    }
}
