package com.rallato.clientapp.home.recommend

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R

/**
 * Spacing of the recommend channel: each card starts with a grey gap, except the rows inside a
 * recommendation list (achievements, experts, projects), which follow their card head directly.
 * A loading, empty or error page gets no spacing.
 */
class ItemDecoration(context: Context, private val adapter: RecommendAdapter) : RecyclerView.ItemDecoration() {

    private val sectionSpacing = context.resources.getDimenPixelOffset(R.dimen.common_20)
    private val paint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#F5F7FA")
        style = Paint.Style.FILL
    }
    private val bounds = Rect()

    private fun hasGap(position: Int): Boolean =
        position > 0 && !adapter.isEmptyOrError() && !adapter.isRecommendListType(adapter.getItemViewType(position))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.top = if (hasGap(position)) sectionSpacing else 0
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !hasGap(position)) continue
            parent.layoutManager?.getDecoratedBoundsWithMargins(child, bounds)
            canvas.drawRect(0f, bounds.top.toFloat(), parent.width.toFloat(), (bounds.top + sectionSpacing).toFloat(), paint)
        }
    }
}
