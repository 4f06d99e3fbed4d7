/*
 * Splash ad click fields for SC_SCREEN_ADS_CLICK_EVENT: the ad id and name, plus an otherMsg
 * string with no note.
 */
package com.rallato.clientapp.sensors

class SC_SCREEN_ADS_CLICK_EVENT : ReportedBaseBean(AnalyticsEvent.SC_SCREEN_ADS_CLICK_EVENT) {
    /**
     * 开屏广告id:来源id
     */
    var screenAdsId: String? = null
    /**
     * 开屏广告名字
     */
    var screenAdsName: String? = null
    var otherMsg: String? = null
}
