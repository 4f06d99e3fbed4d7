/*
 * Same fields as SC_EVENT_00078, plus contentId, userNum and businessSource, sent under the
 * SC_EVENT_00079 constant.
 */
package com.rallato.clientapp.sensors

class SC_EVENT_00079 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00079) {
    var pageName: String? = null
    var pageTitle: String? = null
    var buttonName: String? = null
    var moduleName: String? = null
    var pageOrder: String? = null
    var contentId: String? = null
    var userNum: String? = null
    var otherMsg: String? = null
    var businessSource: String? = null
}
