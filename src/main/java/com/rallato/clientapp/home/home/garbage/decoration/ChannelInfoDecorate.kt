/*
 * Item decoration that insets each bound list item from both sides and from the top, and paints a
 * grey strip into that top gap above every item after the first. getItemOffsets reserves the space
 * and onDraw fills it, so both depend on the same sideMargin and topMargin.
 */
package com.rallato.clientapp.home.home.garbage.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R

internal class ChannelInfoDecorate(context: Context) : RecyclerView.ItemDecoration() {

    private val sideMargin = context.resources.getDimenPixelOffset(R.dimen.common_30)

    private val topMargin = context.resources.getDimenPixelOffset(R.dimen.common_2)

    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#C1C6D0")
        style = Paint.Style.FILL
    }

    /**
     * Reused by onDraw for every child, so drawing allocates no Rect per child.
     */
    private val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val params = view.layoutParams as RecyclerView.LayoutParams
        // Items with no adapter position, such as ones being removed, keep the zero offsets set by
        // super.
        if (params.bindingAdapterPosition == -1) {
            return
        }
        outRect.left = sideMargin
        outRect.right = sideMargin
        outRect.top = topMargin
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.bindingAdapterPosition
            parent.getDecoratedBoundsWithMargins(view, bounds)
            // Position 0 gets the top gap but no strip. Example: decorated bounds with top 100
            // give a strip from y 100 to 100 + topMargin, and from x sideMargin to the right edge
            // minus sideMargin.
            if (position > 0) {
                bounds.left = sideMargin
                bounds.right -= sideMargin
                bounds.bottom = bounds.top + topMargin
                canvas.drawRect(bounds, dividerPaint)
            }
        }
    }
}
