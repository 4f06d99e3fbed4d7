package com.rallato.clientapp.sensors

/**
 * 模块：业务 页面
 * 事件：弹窗	页面-操作-点击
 */
class ScEvent00034 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00034) {

    /**
     * 事件编码 00034
     * 动态弹窗名称，跳转动态路由到什么页面
     */
    var regPopName: String? = ""

    /**
     * 运营位名称
     */
    var buttonName: String? = ""
}
