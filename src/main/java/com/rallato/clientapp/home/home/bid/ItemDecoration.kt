/*
 * Spaces the bid list items and paints their separators. getItemOffsets pads every item on both
 * sides, gives each item after the first a top gap and gives the last item a bottom gap.
 * onDrawOver paints a thin line inside each top gap and fills the last item's bottom gap with the
 * same colour. Both passes use the adapter's item count to find the last item.
 */
package com.rallato.clientapp.home.home.bid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.home.R

class ItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var bounds: Rect
    private var paint: Paint

    private var sideInset: Int = 0
    private var dividerHeight: Int = 0

    private var topOffset: Int = 0
    private var bottomOffset: Int = 0
    private var horizontalOffset: Int = 0

    init {

        val res = context.resources

        topOffset = res.getDimensionPixelOffset(R.dimen.bid_pl_top_offset)
        bottomOffset = res.getDimensionPixelOffset(R.dimen.bid_pl_bottom_offset)
        dividerHeight = res.getDimensionPixelOffset(R.dimen.divider_height)
        sideInset = res.getDimensionPixelOffset(R.dimen.bid_pl_side_inset)
        // Reads the same dimension as sideInset, so the side padding and the divider inset match.
        horizontalOffset = res.getDimensionPixelOffset(R.dimen.bid_pl_side_inset)

        bounds = Rect()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.color = res.getColor(R.color.csu_color_dee0e5)
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val adapter = parent.adapter
        val itemCount: Int = adapter?.itemCount ?: 0
        val position: Int = parent.getChildAdapterPosition(view)
        // Views being removed or not yet bound have no adapter position and get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        outRect.left = horizontalOffset
        outRect.right = horizontalOffset

        if (position > 0) {
            outRect.top = topOffset
        } else {
            outRect.top = 0
        }

        // With an empty or missing adapter, itemCount is 0, so no position matches itemCount - 1.
        outRect.bottom = if (position == itemCount - 1) bottomOffset else 0
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        val itemCount = adapter?.itemCount ?: 0
        val count = parent.childCount
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            val position = layoutParams.bindingAdapterPosition

            // These bounds include the offsets from getItemOffsets, so the top gap lies inside
            // them.
            parent.layoutManager?.getDecoratedBoundsWithMargins(child, bounds)

            // Position 0 is skipped even when it is also the last item, so a one-item list gets no
            // bottom band. NO_POSITION (-1) is skipped too.
            if (position > 0) {

                // Saved before bounds is reused for the divider, because the bottom band below
                // needs the original bottom edge.
                val bottom = bounds.bottom

                // The line starts halfway down the top gap: with topOffset 24 and bounds.top 100,
                // it spans 112 to 112 + dividerHeight.
                bounds.top = bounds.top + topOffset / 2
                bounds.bottom = bounds.top + dividerHeight
                bounds.left = sideInset
                bounds.right = parent.measuredWidth - sideInset


                c.drawRect(bounds, paint)

                if (position == itemCount - 1) {
                    // Fills the whole bottom gap across the full width of the list.
                    bounds.top = bottom - bottomOffset
                    bounds.bottom = bottom
                    bounds.left = 0
                    bounds.right = parent.measuredWidth
                    c.drawRect(bounds, paint)
                }
            }
        }
    }
}
