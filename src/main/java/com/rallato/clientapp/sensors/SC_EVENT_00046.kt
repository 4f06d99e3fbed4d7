/*
 * Share-related fields for SC_EVENT_00046: page, content identity, share link and click entrance,
 * each a nullable string set by callers.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_00046 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00046) {
    var pageName: String? = null
    var pageTitle: String? = null
    var businessSource: String? = null
    var buttonLocation: String? = null
    var contentTitle: String? = null
    var contentStyle: String? = null
    var contentId: String? = null
    var shareLinkUrl: String? = null
    var clickEntrance: String? = null
}
