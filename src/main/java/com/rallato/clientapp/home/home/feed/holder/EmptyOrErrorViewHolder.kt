/*
 * Shows the bound empty or error message and image.
 */
package com.rallato.clientapp.home.home.feed.holder

import com.rallato.clientapp.home.home.feed.bean.ErrorOrEmpty
import com.rallato.clientapp.widget.view.EmptyView

class EmptyOrErrorViewHolder(view: EmptyView) : FeedHolder<EmptyView, ErrorOrEmpty>(view) {
    override fun bindData(data: ErrorOrEmpty) {
        getView().let {
            it.update(data.msg, data.resId)
            // Set again on each bind, so a tap runs the latest item's callback, if any.
            it.setOnClickListener {
                data.callBack?.invoke()
            }
        }
    }
}
