/*
 * Carries the splash-ad name, id and giftId for whatever AnalyticsEvent the caller passes in.
 */
package com.rallato.clientapp.sensors

/**
 * 首页开屏广告事件参数
 */
class ScreenAdsEventParams(event: AnalyticsEvent) : ReportedBaseBean(event) {
    /**
     * 开屏广告名称
     */
    var screenAdsName:String? = null

    /**
     * 开屏广告ID
     */
    var screenAdsId:String? = null

    var giftId:String? = null

}
