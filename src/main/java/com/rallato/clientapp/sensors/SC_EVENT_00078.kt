/*
 * Module and button fields for SC_EVENT_00078, with pageOrder and otherMsg as free-form nullable
 * strings.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_00078 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00078) {
    var pageName: String? = null
    var pageTitle: String? = null
    var moduleName: String? = null
    var buttonName: String? = null
    var otherMsg: String? = null
    var pageOrder: String? = null
}
