/*
 * Paints a vertical white gradient over the bottom of the item placed just before a trailing login
 * item, so that item fades out into the login row. It draws in onDrawOver, so the gradient lies on
 * top of the child's own content. The check uses bindingAdapterPosition and the adapter's view
 * type for the next position. The drawable is built once on first use and only rebounded on each
 * later pass.
 */
package com.rallato.clientapp.home.home.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.RecyclerView
import app.placeholder.LoginHolderMeta
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.gradientCornersRect
import com.rallato.clientapp.home.R

class LoginDecoration constructor(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Height of the gradient, measured upward from the item's decorated bottom.
     */
    private val shadowHeight = context.resources.getDimenPixelOffset(R.dimen.common_200)

    /**
     * Lazy, so the drawable is only created the first time the trailing-login case is actually
     * drawn.
     */
    private val gradientDrawable: GradientDrawable by lazy {
        createGradientDrawable()
    }

    private val tempRect = Rect()

    private fun createGradientDrawable(): GradientDrawable {
        // Colours run top to bottom from fully transparent white to opaque white, so the bottom
        // edge is solid.
        return gradientCornersRect(
                intArrayOf(Color.parseColor("#00ffffff"), Color.parseColor("#ffffffff")),
                GradientDrawable.Orientation.TOP_BOTTOM
        )
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val adapter = parent.adapter
        val adapterItemCount = parent.adapter?.itemCount ?: 0
        for (childIndex in 0 until parent.childCount) {
            val childView = parent.getChildAt(childIndex)
            val position = (childView.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition
            // fade out the item placed right before a trailing login item
            if (position != RecyclerView.NO_POSITION && position == adapterItemCount - 2 && adapter != null) {
                val nextPositionViewType = adapter.getItemViewType(position + 1)
                if (nextPositionViewType == LoginHolderMeta.loginHolderMeta.viewType) {
                    parent.layoutManager?.getDecoratedBoundsWithMargins(childView, tempRect)
                    // Spans from x 0 to the decorated right edge; if the item is shorter than
                    // shadowHeight, the gradient reaches above its top.
                    gradientDrawable.setBounds(0, tempRect.bottom - shadowHeight, tempRect.right, tempRect.bottom)
                    gradientDrawable.draw(canvas)
                }
            }
        }
    }
}
