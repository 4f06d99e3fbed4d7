/*
 * Page, source and button fields for the SC_EVENT_00037 analytics event, each a nullable string
 * that starts as null.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_00037 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00037) {
    var pageName: String? = null
    var pageTitle: String? = null
    var businessSource: String? = null
    var buttonName: String? = null
}
