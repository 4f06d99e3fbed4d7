/*
 * Adds spacing around home list items: every item gets sideSpacing on the left and right, and info
 * rows also get topSpacingInfo above. The bottom gap is bottomSpacing for the adapter's last item
 * and sideSpacing for every other item.
 */
package com.rallato.clientapp.me.mvvm.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.mvvm.holder.MeHomeInfoHolder

class MeHomeItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val sideSpacing = context.resources.getDimensionPixelOffset(R.dimen.common_20)

    private val topSpacingInfo = context.resources.getDimensionPixelOffset(R.dimen.common_16)

    /**
     * Larger gap that only the last item receives below it.
     */
    private val bottomSpacing = context.resources.getDimensionPixelOffset(R.dimen.common_64)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        parent.getChildViewHolder(view).run {
            // Only the top offset differs between info rows and all other rows.
            when (this) {
                is MeHomeInfoHolder -> {
                    outRect.run {
                        left = sideSpacing
                        top = topSpacingInfo
                        right = sideSpacing
                    }
                }
                else -> {
                    outRect.run {
                        left = sideSpacing
                        top = 0
                        right = sideSpacing
                    }
                }
            }

            // Without an attached adapter, the bottom offset is not set here and keeps the value
            // RecyclerView passed in.
            parent.adapter?.let {
                outRect.bottom = if (bindingAdapterPosition == it.itemCount - 1) {
                    bottomSpacing
                } else {
                    sideSpacing
                }
            }
        }
    }
}
