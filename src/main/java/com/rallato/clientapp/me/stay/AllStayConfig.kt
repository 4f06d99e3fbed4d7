/*
 * Bundles seven StayConfig entries, one for each named section, into a single IApiBean so that one
 * response can carry them all.
 */
package com.rallato.clientapp.me.stay

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class AllStayConfig(
    val expertsRecommend: StayConfig,
    val trademarkList: StayConfig,
    val copyrightList: StayConfig,
    val softList: StayConfig,
    val zcBox: StayConfig,
    val zcCalendar: StayConfig,
    val discoverRecommendPolicy: StayConfig

): IApiBean
