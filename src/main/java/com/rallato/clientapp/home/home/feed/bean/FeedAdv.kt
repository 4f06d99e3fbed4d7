/*
 * Advert slot in the feed holding a list of Adv entries plus carousel and size settings, shown as
 * the ADV row type.
 */
package com.rallato.clientapp.home.home.feed.bean

import app.listitem3.ListItemType
import app.model.PageOrdered

/**
 * pageOrder and reportCount are body fields, so data-class equality and copy ignore them.
 */
data class FeedAdv(
    val advertExhibitDTOList: List<Adv>? = null,
    val carouselTime: Int = 0,
    val code: String? = null,
    val description: String? = null,
    val height: Int? = null,
    val id: String? = null,
    val name: String? = null,
    val supportCarousel: Int? = null,
    val supportLoop: Int? = null,
    val viewNumber: Int? = null,
    val width: Int = 0
) : Feed, PageOrdered {


    /***
     * 第几页开始被加载到的
     */
    override var pageOrder = 0

    /**
     * 已经上报的次数性统计
     */
    var reportCount = 0

    override val itemViewType: Int
        get() = ListItemType.ADV.ordinal
}
