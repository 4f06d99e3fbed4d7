package com.rallato.clientapp.search.app.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.search.R

class AppResultItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.FILL
        it.color = Color.parseColor("#EFF2F6")
    }

    private val dividerHeight: Int =
        context.resources.getDimenPixelOffset(R.dimen.common_1)

    private val dividerStartX: Float =
        context.resources.getDimenSize(R.dimen.common_32).toFloat()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The divider is inset by dividerStartX on both sides, using the start offset as the right
        // margin too.
        val endX: Float = parent.measuredWidth - dividerStartX
        for (i in 0 until parent.childCount) {
            parent.getChildAt(i)?.let {
                c.drawRect(
                    dividerStartX,
                    it.bottom.toFloat(),
                    endX,
                    it.bottom + dividerHeight.toFloat(),
                    dividerPaint
                )
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // No divider below the last item
        if (parent.adapter?.let { position + 1 == it.itemCount } == true) {
            return
        }
        outRect.bottom = dividerHeight
    }

}
