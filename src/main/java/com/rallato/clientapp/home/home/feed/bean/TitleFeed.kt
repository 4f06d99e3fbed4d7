/*
 * Feed title row; the title text has a default when none is given.
 */
package com.rallato.clientapp.home.home.feed.bean

import app.listitem3.ListItemType

class TitleFeed(val title: String = "商城平台") : Feed {

    override val itemViewType: Int
        get() = ListItemType.TITLE.ordinal

}
