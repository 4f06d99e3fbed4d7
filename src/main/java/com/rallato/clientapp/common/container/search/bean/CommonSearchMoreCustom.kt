package com.rallato.clientapp.common.container.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 通用搜索更多
 */
data class CommonSearchMoreCustom(
    /**
     * 标题
     */
    var recommendTitle: String = "",
    /**
     * 限制显示数量
     */
    var recommendShowLimit: Int = 8,
    /**
     * 是否需要显示头部推荐视图
     */
    var isNeedShowRecommendHolder: Boolean = false,

    /**
     * 是否需要加载更多功能
     */
    var isNeedLoadMore: Boolean = true,

    /**
     * 使用加载更多的标题
     */
    var loadMoreTitle: String = ""

) : IApiBean
