package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.switch_.SwitchRecommendEnterprise

/**
 * 切换关注的企业
 */
internal class SwitchEnterprise(val data: SwitchRecommendEnterprise) : RecommendIntent
