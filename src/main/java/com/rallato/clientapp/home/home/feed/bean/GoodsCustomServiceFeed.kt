/*
 * Single shared feed row for online customer service, typed CUSTOM_SERVICE.
 */
package com.rallato.clientapp.home.home.feed.bean

import app.listitem3.ListItemType

/**
 * 一行展示 [在线客服]
 */
object GoodsCustomServiceFeed : Feed {

    override val itemViewType: Int
        get() = ListItemType.CUSTOM_SERVICE.ordinal

}
