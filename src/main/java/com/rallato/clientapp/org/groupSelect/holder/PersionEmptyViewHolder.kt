/*
 * Binds an empty-state row. Given an EmptyViewConfig, it copies the image id, resolves the title
 * string resource and hands both to the EmptyCombinationView as an EmptyData.
 */
package com.rallato.clientapp.org.groupSelect.holder

import android.view.View
import android.view.ViewGroup

import com.rallato.clientapp.org.R
import com.rallato.library.holder.BaseViewHolder
import com.rallato.vendor.commonui.emptyview.bean.EmptyData
import com.rallato.vendor.commonui.emptyview.views.EmptyCombinationView

import app.org.EmptyViewConfig

class PersionEmptyViewHolder(parent: ViewGroup, layout: Int) : BaseViewHolder(parent, layout) {
    private var emptyView: EmptyCombinationView = itemView.findViewById(R.id.empty_layout)
    override fun <T> update(data: T) {
        // Any other data type is ignored, so the view keeps what it showed before.
        if (data is EmptyViewConfig) {
            val emptyData = EmptyData()
            emptyData.emptyResId = data.imageId
            // emptyTitle is used as a string resource id, so an invalid id makes getString throw.
            emptyData.titleText = itemView.resources.getString(data.emptyTitle)
            emptyView.setEmptyData(emptyData)
        }
    }

    /**
     * Clicks on this row do nothing.
     */
    override fun onClick(v: View?) {
    }
}
