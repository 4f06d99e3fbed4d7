/*
 * Holds the shared fields for button-click report beans, all bound to event SC_EVENT_00066 through
 * the base constructor. The class is open, so subclasses can add their own fields. SigPageTitle
 * supplies the fixed page-title strings for signature and authentication pages.
 */
package com.rallato.clientapp.sensors

/**
 * 按钮点击事件的公共参数上报
 */
open class SigBaseBtnReportParams :
    ReportedBaseBean(AnalyticsEvent.SC_EVENT_00066) {

    enum class SigPageTitle(val title: String) {
        TITLE_SIG_LIST("电子签章列表页面"),
        TITLE_CERT_CHECK_INFO("企业认证信息核对页面"),
        TITLE_SELECT_AUTH_TYPE("选择认证类型列表页面"),
        TITLE_PERSON_AUTH("个人实名认证页面"),
        TITLE_SIG_SUBMIT("电子签章提交申请书页面")
    }

    /**
     * 按钮名称
     */
    var buttonName: String? = null
    var pageTitle: String? = null
    var pageName: String? = null
    var businessSource: String? = null
    var pageSource: String? = null
    var creditType: String? = null
    /**
     * 企业名称
     */
    var companyName: String? = null
    /**
     * 社会统一信用代码
     */
    var creditCode: String? = null

}
