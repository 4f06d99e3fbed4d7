package com.rallato.clientapp.home.recommend.mvi

import app.home.recommend.InterestEnterprise as InterestEnterpriseItem

/**
 * 兴趣企业页加载完成
 */
internal class InterestPageLoaded(val data: InterestEnterpriseItem) : RecommendIntent
