/*
 * Has the same five fields as SC_LIST_CLICK_EVENT but reports under the SC_LIST_SHOW_EVENT
 * constant.
 */
package com.rallato.clientapp.sensors

class SC_LIST_SHOW_EVENT : ReportedBaseBean(AnalyticsEvent.SC_LIST_SHOW_EVENT) {
    var pageTitle: String? = null
    var pageOrder: String? = null
    var resultType: String? = null
    var contentTitle: String? = null
    /**
     * 位置描述
     */
    var moduleName: String? = null

}
