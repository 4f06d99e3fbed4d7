/*
 * Draws a tag header above each list item that starts a new tag, and keeps the first visible
 * item's tag pinned at the top. getItemOffsets reserves headerHeight pixels above every such item.
 * onDraw paints the band into that reserved space, and onDrawOver then paints the pinned band over
 * the items. Both rely on data being indexed like the adapter, so the decoration must get the same
 * list as the adapter.
 */
package com.rallato.library.sidebar.suspension

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import suspension.Suspensible

/**
 * Section headers for a list sorted by tag: the first item of each tag gets a header band with
 * the tag, and the current section's header stays pinned at the top while scrolling.
 */
class SuspensionDecoration(context: Context, private var data: List<Suspensible>) : RecyclerView.ItemDecoration() {

    /**
     * The default is 28 dp, converted to pixels: at density 3 that is 84 px.
     */
    private var headerHeight = (28 * context.resources.displayMetrics.density).toInt()
    private val padding = 16 * context.resources.displayMetrics.density
    private val bgPaint = Paint().apply { color = Color.parseColor("#FFF5F6F8") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF999999")
        textSize = 13 * context.resources.displayMetrics.scaledDensity
    }

    /**
     * Pass the new list whenever the adapter's list changes. A position beyond this list gets no
     * header.
     */
    fun setData(data: List<Suspensible>): SuspensionDecoration = apply { this.data = data }

    /** The height of a header band, in pixels. */
    fun setHeaderHeight(height: Int): SuspensionDecoration = apply { headerHeight = height }

    /**
     * For example, tags A, A, B give section starts at positions 0 and 2. An item with
     * isShowSuspension off never starts one.
     */
    private fun startsSection(position: Int): Boolean {
        if (position < 0 || position >= data.size || !data[position].isShowSuspension) return false
        return position == 0 || data[position].suspensionTag != data[position - 1].suspensionTag
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = if (startsSection(parent.getChildAdapterPosition(view))) headerHeight else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (startsSection(position)) {
                // The top is headerHeight above the child, inside the gap that getItemOffsets
                // left.
                drawHeader(c, parent, child.top - headerHeight, data[position].suspensionTag)
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val first = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(first)
        if (position < 0 || position >= data.size || !data[position].isShowSuspension) return
        // The band is always drawn at y 0. It is not pushed up when the next section's header
        // arrives.
        drawHeader(c, parent, 0, data[position].suspensionTag)
    }

    private fun drawHeader(c: Canvas, parent: RecyclerView, top: Int, tag: String?) {
        c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), (top + headerHeight).toFloat(), bgPaint)
        // Adding a third of the text size to the band's middle puts the text roughly centred
        // vertically.
        c.drawText(tag.orEmpty(), parent.paddingLeft + padding, top + headerHeight / 2f + textPaint.textSize / 3, textPaint)
    }
}
