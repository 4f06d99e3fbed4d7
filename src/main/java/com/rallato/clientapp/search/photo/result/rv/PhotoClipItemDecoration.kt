/*
 * Draws the selection state over a row of clip cells and spaces the cells apart. In onDrawOver,
 * the cell whose position equals PhotoClipAdapter.selectedPosition gets a white rounded outline,
 * plus an optional filled triangle below it. Other cells get a translucent dark rounded mask only
 * when drawMaskLayer is set. Nothing is drawn when the adapter is not a PhotoClipAdapter. The
 * Paints, Path and Rect are reused across frames instead of being allocated per draw.
 */
package com.rallato.clientapp.search.photo.result.rv

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PhotoClipItemDecoration(
    /** 圆角值 */
    private val radius: Float,
    /** 选中时候的描边宽度 */
    private val strokeWidth: Int,
    private val triangleHeight: Int,
    private val horizontalSpace: Int,
    private val topSpace: Int,
    var drawTriangle: Boolean = true,
    var drawMaskLayer: Boolean = false,
) : RecyclerView.ItemDecoration() {

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeCap = Paint.Cap.SQUARE
        strokeJoin = Paint.Join.MITER
        // Qualified so it reads the constructor value rather than the Paint's own strokeWidth
        // being assigned.
        strokeWidth = this@PhotoClipItemDecoration.strokeWidth.toFloat()
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#66000000")
    }

    private val tmpRect = Rect()
    /**
     * The base reaches twice the height on each side. For example, height 6 spans midX−12 to
     * midX+12.
     */
    private val triangleHalfWidth = triangleHeight * 2
    private val trianglePath = Path()

    private fun drawMask(canvas: Canvas, view: View) {
        val vLeft = view.left.toFloat()
        val vTop = view.top.toFloat()
        val vRight = view.right.toFloat()
        val vBottom = view.bottom.toFloat()
        canvas.drawRoundRect(vLeft, vTop, vRight, vBottom, radius, radius, fillPaint)
    }

    private fun drawBorder(canvas: Canvas, view: View) {
        // Half the stroke, using integer division, so width 5 gives 2. Growing the rect by this
        // pushes the edge-centred stroke outward around the image.
        val sw = (strokeWidth / 2).toFloat()
        val left = view.left.toFloat() - sw
        val top = view.top.toFloat() - sw
        val right = view.right.toFloat() + sw
        val bottom = view.bottom.toFloat() + sw

        // Reset needed because the triangle step below leaves the paint in FILL_AND_STROKE from
        // the previous frame.
        strokePaint.style = Paint.Style.STROKE
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, strokePaint)

        if (!drawTriangle) return

        val triangleMidX = left + (right - left) / 2
        // For example, bottom 100, height 6 and sw 2 put the tip at 108.
        val triangleBottomY = bottom + triangleHeight + sw

        strokePaint.style = Paint.Style.FILL_AND_STROKE
        trianglePath.reset()
        // The base sits on the outline's bottom edge, so the triangle joins the border.
        trianglePath.moveTo(triangleMidX - triangleHalfWidth, bottom)
        trianglePath.lineTo(triangleMidX, triangleBottomY)
        trianglePath.lineTo(triangleMidX + triangleHalfWidth, bottom)
        trianglePath.lineTo(triangleMidX - triangleHalfWidth, bottom)
        canvas.drawPath(trianglePath, strokePaint)
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val holder = parent.getChildViewHolder(view) ?: return
        // Children without an adapter position keep the default offsets set by super.
        val index = holder.bindingAdapterPosition
            .takeUnless { it == RecyclerView.NO_POSITION } ?: return

        // Only the first cell gets a left inset, leaving room for its outline, which extends past
        // the view's left edge.
        outRect.left = if (index == 0) strokeWidth else 0
        outRect.right = horizontalSpace
        outRect.top = topSpace
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        @Suppress("NAME_SHADOWING")
        val adapter = parent.adapter.takeIf { it is PhotoClipAdapter }
            ?.run { this as PhotoClipAdapter }
            ?: return

        for (childIndex in 0 until parent.childCount) {
            val view = parent.getChildAt(childIndex)
            val holder = parent.getChildViewHolder(view)

            // Children being removed or not yet bound are skipped.
            val position = holder
                ?.bindingAdapterPosition
                ?.takeUnless { it == RecyclerView.NO_POSITION }
                ?: continue

            val checked = position == adapter.selectedPosition
            parent.getDecoratedBoundsWithMargins(view, tmpRect)

            // The selected cell is never masked, even when drawMaskLayer is true.
            if (checked) {
                drawBorder(c, view)
            } else if (this.drawMaskLayer) {
                drawMask(c, view)
            }
        }
    }
}
