package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.AddInterestEnterpriseResult
import com.rallato.clientapp.home.recommend.interest.Enterprise

/**
 * 企业已被关注
 */
internal class SelectedEnterpriseAdded(
    var selectEnterprise: Enterprise,
    val data: AddInterestEnterpriseResult
) : RecommendIntent
