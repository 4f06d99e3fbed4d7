/*
 * Holds one goods category for the list: its name, its goods and a jump link. It always reports
 * the CONTENT view type, so it is shown as a content row.
 */
package com.rallato.clientapp.home.home.garbage.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import recommend.itemtype.ItemType
import recommend.itemtype.ViewTypeProvider

class ClassifyGoods(
    /**
     * 分类名称
     */
    val goodsBusinessName: String? = null,
    /**
     * 商品分类
     */
    val goodsList: List<GarbageGoods>? = null,
    /**
     * 页面跳转
     */
    @Suppress("SpellCheckingInspection")
    val url: String? = null
) : ViewTypeProvider, IApiBean {

    override val itemViewType: Int
        get() = ItemType.CONTENT.ordinal
}
