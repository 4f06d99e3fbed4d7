package com.rallato.clientapp.sensors

/**
 * 模块：业务 页面
 * 事件：弹窗	页面-事件-曝光
 * 说明：动态路由的弹窗
 */
class ScEvent00033 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00033) {

    /**
     * 事件编码 00033
     * 动态弹窗名称，跳转动态路由到什么页面
     */
    var regPopName: String? = ""
}
