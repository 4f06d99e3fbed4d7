/*
 * Shows a feed section heading by writing TitleFeed.title into the title view on each bind.
 */
package com.rallato.clientapp.home.home.feed.holder

import com.rallato.clientapp.home.home.feed.bean.TitleFeed
import com.rallato.clientapp.home.home.view.HomeFeedInfoFlowTitleView

class TitleViewHolder(view: HomeFeedInfoFlowTitleView) : FeedHolder<HomeFeedInfoFlowTitleView, TitleFeed>(view) {

    override fun bindData(data: TitleFeed) {
        getView().text = data.title
    }

}
