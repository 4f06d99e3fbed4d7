package com.rallato.clientapp.home.home.feed.bean

import com.rallato.clientapp.common.common.api.bean.ListBean

/**
 * 商品列表
 */
class GoodsFeedWrap : ListBean<GoodsFeed>()
