/*
 * Creates square image cells for clips and tracks the selected position. A click on an unselected
 * cell updates selectedPosition, rebinds the visible cells, then passes the clip to the callback.
 * PhotoClipItemDecoration reads selectedPosition while drawing, so rebinding is what brings the
 * highlight up to date.
 */
package com.rallato.clientapp.search.photo.result.rv

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.recyclerview.SimpleAdapter
import com.rallato.clientapp.search.R
import clip.ClipItem
import app.util4.ClickGuard

class PhotoClipAdapter(
    private val radius: Int,
    private val click: (ClipItem) -> Unit
) : SimpleAdapter<ClipItem, PhotoClipHolder>() {

    var selectable = true
        set(value) {
            field = value
        }

    /**
     * Starts at 0, so the first item counts as selected before any click. Assigning the current
     * value again is ignored, and the setter alone triggers no redraw.
     */
    var selectedPosition: Int = 0
        set(value) {
            if (field == value) return
            field = value
        }

    override fun createHolder(parent: ViewGroup): PhotoClipHolder {
        val view = AppCompatImageView(parent.context)
        // Both sides use the common_80 dimension in pixels, so every cell is square.
        view.layoutParams = view.resources.getDimensionPixelSize(R.dimen.common_80).let {
            ViewGroup.LayoutParams(it, it)
        }
        val holder = PhotoClipHolder(view, radius)
        view.setOnClickListener {
            // Rapid repeated taps are dropped before the selection check runs.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // Tapping the already selected cell, or any cell while selectable is false, does
            // nothing, not even the callback.
            if (selectable && selectedPosition != holder.bindingAdapterPosition) {
                this.selectedPosition = holder.bindingAdapterPosition

                // Refresh the visible items so the selection decoration is redrawn
                val rv = parent as RecyclerView
                // Starts from the first attached child's adapter position. For example, first
                // child at 5 with 4 children rebinds 5 to 8. The refresh is skipped if that child
                // has no position.
                if (rv.childCount > 0) {
                    rv.getChildAdapterPosition(rv.getChildAt(0))
                        .takeUnless { it == RecyclerView.NO_POSITION }
                        ?.run {
                            notifyItemRangeChanged(this, rv.childCount)
                        }
                }

                click(holder.bean)
            }
        }
        return holder
    }
}
