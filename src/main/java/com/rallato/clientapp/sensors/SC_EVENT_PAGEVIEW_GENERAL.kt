/*
 * Generic page view event whose viewid is set at construction to the current time in milliseconds,
 * as a string.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_PAGEVIEW_GENERAL : ReportedBaseBean(AnalyticsEvent.SC_EVENT_PAGEVIEW_GENERAL) {
    var pagetitle: String? = null
    var pageName: String? = null
    var otherMsg: String? = null
    var viewid: String? = System.currentTimeMillis().toString()
    /**
     * rouseUrl starts as an empty string rather than null, unlike rouseUrl in SC_EVENT_00044 and
     * SC_EVENT_00045.
     */
    var rouseUrl: String? = ""

}
