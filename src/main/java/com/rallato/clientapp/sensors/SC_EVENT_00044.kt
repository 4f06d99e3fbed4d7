/*
 * Carries push message fields plus a source and a content title, and hands its event constant to
 * ReportedBaseBean.
 */
package com.rallato.clientapp.sensors

/**
 * 系统级弹窗/push状态
 */
class SC_EVENT_00044 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00044) {
    var pushTitle: String? = null
    var pushId: String? = null
    var channelType: String? = null
    /**
     * rouseUrl is a plain string, and nothing in this class checks its format.
     */
    var rouseUrl: String? = null
    var businessSource: String? = null
    var contentTitle: String? = null
}
