/*
 * Share result fields for SC_EVENT_00047. They overlap SC_EVENT_00046 but add shareChannel and
 * isSucceedRouse and drop buttonLocation, and all are nullable strings.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_00047 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00047) {
    var pageName: String? = null
    var pageTitle: String? = null
    var shareChannel: String? = null
    var shareLinkUrl: String? = null
    var isSucceedRouse: String? = null
    var businessSource: String? = null
    var contentId: String? = null
    var contentTitle: String? = null
    var contentStyle: String? = null
    var clickEntrance: String? = null
}
