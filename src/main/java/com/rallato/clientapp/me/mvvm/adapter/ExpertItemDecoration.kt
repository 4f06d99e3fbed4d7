/*
 * Spaces and separates rows of a RecyclerView. getItemOffsets reserves a header gap above adapter
 * position 0 and a gap below every row except the last. onDraw paints a thin horizontal rule under
 * each attached child, inset on both sides by the same spacing used between rows. All three
 * dimensions and the paint are read once, from the Context given at construction.
 */
package com.rallato.clientapp.me.mvvm.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.me.R

@StabilityInferred(parameters = 0)
internal class ExpertItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val itemSpacing = context.resources.getDimensionPixelOffset(R.dimen.common_24)
    private val headerSpacing = context.resources.getDimensionPixelOffset(R.dimen.common_12)
    private val dividerHeight = context.resources.getDimensionPixelOffset(R.dimen.common_1)
    private val dividerPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        color = Color.parseColor("#E4E7EC")
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        // Only position 0 gets a top offset. A view with no adapter position (-1) gets 0 here as
        // well.
        outRect.top = when (pos) {
            0 -> headerSpacing
            else -> 0
        }
        // The last index is itemCount - 1, or 0 when there is no adapter. With 5 items, position 4
        // gets no bottom gap and positions 0–3 get itemSpacing. Without an adapter, position 0
        // counts as last.
        outRect.bottom = if (pos == (parent.adapter?.itemCount?.minus(1) ?: 0)) {
            0
        } else {
            itemSpacing
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // The rule is inset by itemSpacing inside the parent's horizontal padding on both sides.
        val left = parent.paddingLeft + itemSpacing
        val right = parent.width - parent.paddingRight - itemSpacing
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            // Each rule starts just below the child's bottom margin, inside the bottom gap
            // reserved above. It is drawn for every attached child, including the last.
            val top = child.bottom + layoutParams.bottomMargin
            val bottom = top + dividerHeight
            canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), dividerPaint)
        }
    }
}
