/*
 * Toggle fields for SC_EVENT_00053; switchStatus is a string, so the on or off state is set as
 * text.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_00053 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00053) {
    var pageName: String? = null
    var pageTitle: String? = null
    var buttonName: String? = null
    var switchStatus: String? = null
}
