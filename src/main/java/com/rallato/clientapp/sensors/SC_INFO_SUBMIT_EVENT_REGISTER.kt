/*
 * Form submission fields for SC_INFO_SUBMIT_EVENT_REGISTER; several field names carry other
 * meanings, as the property notes describe.
 */
package com.rallato.clientapp.sensors

class SC_INFO_SUBMIT_EVENT_REGISTER : ReportedBaseBean(AnalyticsEvent.SC_INFO_SUBMIT_EVENT_REGISTER) {
    /**
     * 表单提交类型(pageTitle 使用)
     */
    var pageTitle: String? = null
    /**
     * 表单业务来源(pageName 使用)
     */
    var pageName: String? = null
    /**
     * page_view_id
     */
    var otherMsg: String? = null
    /**
     * consultCode, sourceData and userNum have no notes and are nullable strings set by callers.
     */
    var consultCode: String? = null
    var sourceData: String? = null
    var userNum: String? = null
    /**
     * 请求来源
     */
    var expertPageSource: String? = null
}
