/*
 * Every bind shows the same message, image and text color, and the EmptyData passed in is never
 * read.
 */
package com.rallato.clientapp.search.bridge.policyhome.holder

import android.graphics.Color
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.bridge.policyhome.bean.EmptyData
import com.rallato.clientapp.widget.view.EmptyView

/**
 * 暂无数据布局
 */
class EmptyViewHolder(emptyView: EmptyView) : FeedViewHolder<EmptyView, EmptyData>(emptyView) {
    override fun bindData(data: EmptyData) {
        view.update("暂无相关数据", R.drawable.bg_empty, Color.parseColor("#A8B0BC"))
    }
}
