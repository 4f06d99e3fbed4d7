/*
 * Reminder fields for SC_EVENT_00052: the reminded item and the push-permission state, kept as
 * nullable strings.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_00052 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00052) {
    var pageName: String? = null
    var pageTitle: String? = null
    var remindProject: String? = null
    var allowPushStatus: String? = null
}
