/*
 * Reserves a thin bottom gap under each company row in a RecyclerView list and paints it as a grey
 * divider that starts indented from the row's left edge. The two overrides work as a pair:
 * getItemOffsets decides which rows get the gap, and onDraw fills whatever gap each visible child
 * ended up with.
 */
package com.rallato.login.company

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.newlogin.R
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter

@StabilityInferred(parameters = 0)
class CompanySelectItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Read once in init from the one-unit dimension and used as both the reserved gap height and
     * the paint's stroke width.
     */
    private val dividerHeight: Int
    private val dividerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#DDDDDD")
    }

    /**
     * Left indent of the divider, the sum of two dimensions, so the line begins past the row's
     * leading content instead of at its left edge.
     */
    private val dividerStartOffset = context.resources.getDimenPixelOffset(R.dimen.common_105)+context.resources.getDimenPixelOffset(R.dimen.common_32)

    init {
        dividerHeight = context.resources.getDimenPixelOffset(R.dimen.common_1)
        dividerPaint.strokeWidth = dividerHeight.toFloat()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Views being added or removed can report NO_POSITION, and those get no gap.
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION) {
            // Only adapters that extend BaseAdapter are inspected; with any other adapter the
            // model is null and the row stays undivided.
            val itemModel = (parent.adapter as? BaseAdapter<*>)?.datas?.get(position)
            if (itemModel is FirstCompanySimpleModel) {
                // The last adapter item gets no gap, so the list ends without a trailing divider;
                // for example, with 5 items, position 4 is skipped.
                if ((parent.adapter?.itemCount ?: 0) != position + 1) {
                    outRect.bottom = dividerHeight
                }
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Loops over the attached children only, not over every adapter item.
        for (i in 0 until parent.childCount) {
            val childView = parent.getChildAt(i) ?: continue
            val startX = childView.left + dividerStartOffset
            val stopX = childView.right
            val stopY = childView.bottom
            // The decorated bottom includes the offset set in getItemOffsets, so the vertical span
            // equals the reserved gap: dividerHeight for divided rows and zero for the others. The
            // layoutManager must already be set when this runs.
            val startY = parent.layoutManager!!.getDecoratedBottom(childView)
            c.drawRect(
                startX.toFloat(),
                startY.toFloat(),
                stopX.toFloat(),
                stopY.toFloat(),
                dividerPaint
            )
        }
    }
}
