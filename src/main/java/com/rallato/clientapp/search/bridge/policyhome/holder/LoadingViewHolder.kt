/*
 * Holds a loading view whose content does not depend on the item, so binding leaves the view as it
 * is.
 */
package com.rallato.clientapp.search.bridge.policyhome.holder

import com.rallato.clientapp.search.bridge.policyhome.bean.LoadingData
import com.rallato.clientapp.widget.view.LoadingView

class LoadingViewHolder(view: LoadingView) : FeedViewHolder<LoadingView, LoadingData>(view) {
    override fun bindData(data: LoadingData) {
    }
}
