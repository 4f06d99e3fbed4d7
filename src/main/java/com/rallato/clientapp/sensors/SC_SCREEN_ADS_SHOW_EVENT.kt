/*
 * Holds the splash-ad show event's fields, tied to SC_SCREEN_ADS_SHOW_EVENT through
 * ReportedBaseBean's constructor.
 */
package com.rallato.clientapp.sensors

class SC_SCREEN_ADS_SHOW_EVENT : ReportedBaseBean(AnalyticsEvent.SC_SCREEN_ADS_SHOW_EVENT) {
    /**
     * 开屏广告名称
     */
    var screenAdsName: String? = null

    /**
     * 开屏广告ID
     */
    var screenAdsId: String? = null

    /**
     * 采集上下文条件
     */
    var otherMsg: String? = null
}
