/*
 * Gives each grid item fixed left, right and bottom spacing, with no top spacing. The spacing is
 * read once from dimension resources: the smaller common_2/common_4 pair for the local album, and
 * common_8/common_16 otherwise.
 */
package com.rallato.clientapp.search.photo.album.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.search.R

class AlbumDecoration(context: Context, isLocalAlbum: Boolean = true) : RecyclerView.ItemDecoration() {
    private val horizontalOffset: Int
    private val verticalOffset: Int


    init {
        val resources = context.resources
        if (isLocalAlbum) {
            horizontalOffset = resources.getDimensionPixelOffset(R.dimen.common_2)
            verticalOffset = resources.getDimensionPixelOffset(R.dimen.common_4)
        } else {
            horizontalOffset = resources.getDimensionPixelOffset(R.dimen.common_8)
            verticalOffset = resources.getDimensionPixelOffset(R.dimen.common_16)
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The base call resets outRect to zero, so top stays 0 and only the three sides below
        // carry spacing.
        super.getItemOffsets(outRect, view, parent, state)
        outRect.left = horizontalOffset
        outRect.right = horizontalOffset
        outRect.bottom = verticalOffset
    }
}
