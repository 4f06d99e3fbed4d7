/*
 * Sets spacing and an edge tint for the left index list. Top spacing is given only to top-level
 * rows, and extra space is added under the last row. Spacing is read from the row's
 * ServicesLeftIndexViewHolder bean. After the children are drawn, a faint horizontal gradient
 * strip is painted at the right edge of a fixed-width column, using coordinates computed once at
 * construction.
 */
package com.rallato.clientapp.home.newservices.rv.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.newservices.rv.adapter.ServicesLeftIndexAdapter
import home.services.ui.commonDimen12B
import home.services.ui.commonDimen120B
import home.services.ui.commonDimen50
import home.services.ui.dpSize186

internal open class ServicesLeftItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val firstItemTopMargin = context.commonDimen50
    private val itemTopMargin = context.commonDimen12B
    private val lastItemBottomMargin = context.commonDimen120B
    private val screenWidth = context.dpSize186
    private val gradientWidth = context.resources.getDimenSize(R.dimen.common_24)
    /**
     * The strip covers the last gradientWidth pixels of the column. For example, a 500 px column
     * with a 48 px gradient gives a strip from x = 452 to x = 500.
     */
    private val gradientStartX = (screenWidth - gradientWidth).toFloat()
    private val gradientEndX = screenWidth.toFloat()

    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        shader = LinearGradient(
            gradientStartX,
            0F,
            gradientEndX,
            0F,
            intArrayOf(
                Color.parseColor("#00434B59"),
                Color.parseColor("#0A434B59")
            ),
            null,
            Shader.TileMode.CLAMP
        )
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Views that are being removed have no adapter position, so they keep the zero offsets
        // RecyclerView passed in.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        (parent.getChildViewHolder(view) as? ServicesLeftIndexAdapter.ServicesLeftIndexViewHolder)
            ?.bean
            ?.let { data ->
                if (data.isTopLevel) {
                    // Position 0 gets the larger first margin. Other top-level rows get the
                    // regular gap, and child rows get no top offset.
                    outRect.top = if (position == 0) {
                        firstItemTopMargin
                    } else {
                        itemTopMargin
                    }
                }
                // The last-item bottom margin does not depend on isTopLevel. It applies to
                // whichever row is last.
                parent.adapter?.let { adapter ->
                    if (position + 1 == adapter.itemCount) {
                        outRect.bottom = lastItemBottomMargin
                    }
                }
            }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // The strip spans the full height of the parent, not just its children. It is drawn over
        // the items, so anything under it is tinted.
        c.drawRect(
            gradientStartX,
            0F,
            gradientEndX,
            parent.height.toFloat(),
            gradientPaint
        )
    }
}
