/*
 * Describes one goods or service item, with fields that only this class can assign. priceDes and
 * unit are filled from price on the first read when they are empty and then cached. priceStr is
 * derived again on every read.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * Describe 商品
 *
 * 服务和商品用同一个bean
 */
open class Goods : IApiBean {
    //商品id
    var goodsId: String? = null
        private set

    // 商品名称
    var goodsName: String? = null
        private set

    //商品code
    var productCode: String? = null
        private set

    // 商品名称
    var productName: String? = null
        private set

    // 商品图片
    var images: String? = null
        private set

    //商品价格
    var price: Double = 0.0
        private set

    //商品价格描述，为空时按价格生成并缓存
    var priceDes: String? = null
        get() {
            // A null or empty description is replaced by the formatted price and stored, so later
            // reads return the stored value.
            if (field.isNullOrEmpty()) {
                field = price.formatAmount()
            }
            return field
        }
        private set
    var priceStr: String? = null
        get() = if (field.isNullOrEmpty()) price.toString() else field
        private set

    //数量 传0时则是无上限
    var status: Int? = null
        private set

    // 价格类型 1：元 2：积分
    val priceType: Int = 1

    var unit: String? = null
        get() {
            // Only null triggers the fallback. An empty string is kept and returned as it is,
            // unlike priceDes.
            if (field == null) {
                field = price.unitSuffix()
            }
            return field
        }
        private set

    // 上下架 0：下架 1：上架
    var isSell: Int = 0
        private set

    //服务点
    var servicePoints: String? = null
        private set

    //手机：跳转商城的详情页
    var shopDetailUrl: String? = null
        private set
}
