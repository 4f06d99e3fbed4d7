/*
 * Holds the loading cell. It needs no data, so binding does nothing, and stopPlaying only calls
 * the base no-op.
 */
package com.rallato.clientapp.home.home.feed.holder

import com.rallato.clientapp.home.home.feed.bean.Loading
import com.rallato.clientapp.widget.view.LoadingView

/**
 * 加载中
 */
class LoadingHolder(view: LoadingView) : FeedHolder<LoadingView, Loading>(view) {

    override fun bindData(data: Loading) {

    }

    override fun stopPlaying() {
        super.stopPlaying()
    }

}
