/*
 * Feed row for the loading indicator at the list bottom.
 */
package com.rallato.clientapp.home.home.feed.bean

import app.listitem3.ListItemType

/**
 * 列表底部的加载效果
 */
class Loading : Feed {
    override val itemViewType: Int
        get() = ListItemType.LOADING.ordinal
}
