/*
 * Page and source fields for the SC_EVENT_00038 event, each nullable and null until a caller sets
 * it.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_00038 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00038) {
    var pageName: String? = null
    var pageTitle: String? = null
    var businessSource: String? = null
}
