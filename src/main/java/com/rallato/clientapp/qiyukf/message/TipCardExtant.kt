/*
 * Extra data for a tip card: an optional title, a list of items that each hold a title and a
 * virtual URL, and a row count that defaults to 1.
 */
package com.rallato.clientapp.qiyukf.message

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 *  提示卡片拓展信息
 */
class TipCardExtant : IApiBean{
    var cardTitle: String? = null
    var cardItems: List<CardItem>? = null
    var cardRow: Int = 1

    class CardItem : IApiBean{
        var title: String? = null
        var virtualUrl: String? = null
    }

}
