package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.AddInterestEnterpriseResult

/**
 * 添加关注结果
 */
internal class AddInterestResult(val data: AddInterestEnterpriseResult) : RecommendIntent
