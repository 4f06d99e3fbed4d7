package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.business.BusinessEnterprise

/**
 * 更多的商会
 */
internal class MoreBusinessList(val moreLink: String, val data: List<BusinessEnterprise>) : RecommendIntent
