/*
 * Draws a red dot at the top-right corner of each attached share item whose data reports
 * showRedDot. It acts only when the RecyclerView's adapter is a ShareItemAdapter.
 */
package com.rallato.clientapp.dialog.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.dialog.R
import com.rallato.clientapp.dialog.ShareItemAdapter

/**
 * @description 分享选项的修饰
 */
class ShareItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val radius = context.resources.getDimenSize(R.dimen.common_12)

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FF0000")
        strokeCap = Paint.Cap.ROUND
        // A round cap with a width of twice the radius makes drawPoint render a filled circle of
        // that radius.
        strokeWidth = radius * 2
    }

    /**
     * onDrawOver draws after the children, so the dot sits on top of the item content.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val adapter = parent.adapter
        if (adapter !is ShareItemAdapter) {
            return
        }
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i) ?: continue
            val position = parent.getChildAdapterPosition(child)
            // A child being removed has no adapter position, and indexing the list with -1 would
            // throw.
            if (position == RecyclerView.NO_POSITION) {
                continue
            }
            val item = adapter.list[position]
            if (item.showRedDot()) {
                // Insetting the center by the radius from the right and top edges keeps the whole
                // dot inside the child's corner.
                c.drawPoint(child.right - radius, child.top + radius, dotPaint)
            }
        }
    }
}
