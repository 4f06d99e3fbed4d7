/*
 * Search result fields for SC_EVENT_00069, covering the query, the result identity, the list
 * position and the request id; each of the thirteen properties is a nullable string.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_00069 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00069) {
    var pageName: String? = null
    var businessId: String? = null
    var searchKey: String? = null
    var pageTitle: String? = null
    var businessType: String? = null
    var searchBusinessType: String? = null
    var businessSource: String? = null
    var pageOrder: String? = null
    var resultType: String? = null
    var resultName: String? = null
    var pageTab: String? = null
    var searchRequestId: String? = null
    var productTypeCode: String? = null
}
