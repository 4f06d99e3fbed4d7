package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 智能的搜索结果  基础数据bean
 */
data class SearchRecommend(
    val peer_company: List<GlobalSearchCompanyBean>?,
    val patent: LandaTra?
) : IApiBean
