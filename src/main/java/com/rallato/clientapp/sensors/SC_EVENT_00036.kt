package com.rallato.clientapp.sensors

/**
 *  描述：
 * 对应的事件为DC/Login/Page/FlyView，具体是浮窗展示上报点
 */
class SC_EVENT_00036 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00036) {
    var businessSource: String? = null // str 是  投放产品
    var pageName: String? = null // str 是 页面名称 - 是当前页面地址URL，即页面地址
    var pageTitle: String? = null // str 是 页面title  - 页面标题，上报页面title
}
