/*
 * Goods list item extending Goods with business and customer-group fields, tracking its load page
 * and report count.
 */
package com.rallato.clientapp.home.home.feed.bean

import app.listitem3.ListItemType
import app.model.PageOrdered
import com.rallato.clientapp.common.common.bean.Goods

/**
 * 商品列表项
 */
data class GoodsFeed(
    val businessCode: String? = null,
    val businessName: String? = null,
    val cusGroupId: String? = null,
    val recommendCusGroupFlag: Int = 0
) : Goods(), Feed, PageOrdered {

    /***
     * 第几页开始被加载到的
     */
    override var pageOrder = 0

    /**
     * 已经上报的次数性统计
     */
    var reportCount = 0

    /**
     * A flag of 0 gives a GOODS row; any other value, such as 1, gives GOODS_CONSULT.
     */
    override val itemViewType: Int
        get() = if (recommendCusGroupFlag == 0) ListItemType.GOODS.ordinal else ListItemType.GOODS_CONSULT.ordinal

}
