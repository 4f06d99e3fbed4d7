/*
 * Carries the fields of a search middle-page click, with SC_SEARCH_MIDPAGE_CLICK_EVENT fixed in
 * the ReportedBaseBean constructor call rather than passed in.
 */
package com.rallato.clientapp.sensors

/**
 * Every field is a nullable String that starts at null, so callers set only the values they have.
 */
class SC_SEARCH_MIDPAGE_CLICK_EVENT : ReportedBaseBean(AnalyticsEvent.SC_SEARCH_MIDPAGE_CLICK_EVENT) {
    /**
     * 页面标题
     */
    var pageTitle: String? = null

    /**
     * 页签名称
     */
    var pageTab: String? = null

    /**
     * 搜索词或分面点击内容
     */
    var searchKey: String? = null

    /**
     * 搜索词请求ID
     */
    var searchRequestId: String? = null

    /**
     * 落地页所属业务命名
     */
    var businessSource: String? = null

    /**
     * 搜索返回的结果名称
     */
    var resultName: String? = null

    /**
     * 搜索返回的结果类型
     */
    var resultType: String? = null

    /**
     * 其他信息[客户端埋点决定填充]
     */
    var otherMsg: String? = null

    /**
     * 页面位序 [客户端埋点决定填充]
     */
    var pageOrder: String? = null

    /**
     * 页面名称 [客户端埋点决定填充]
     */
    var pageName: String? = null
}
