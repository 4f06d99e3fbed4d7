package com.rallato.clientapp.sensors

/**
 * 描述
 * - 点击"查同行-查商标-链接点击事件"的数据
 */
open class ClickTrademark (event: AnalyticsEvent=AnalyticsEvent.SC_EVENT_00005):ReportedBaseBean(event){
    var applyDate: String? = null//str 是 申请日期
    var applyName: String? = null//str 否 申请人
    var businessId: String? = null//str 是 业务id
    var industryType: String? = null //str 否 行业分类
    var internationalType: String? = null //str 否 国际分类
    var pageName: String? = null //str 否 页面名称（排除掉项目模块下的地址）
    /**
     * Holds the list position when pageTitle is the trademark recommend list.
     */
    var pageOrder: String? = null //str 是 页面序号（"查同行-商标推荐列表"为列表序号，title为查同行-商标推荐列表）
    var pageTitle: String? = null //str 是 页面标题
    var trademarkName: String? = null //str 是 商标名称
    var trademarkStatus: String? = null //str 否 商标状态

    enum class TrademarkTitle(val value: String) {
        TITLE_CHECK_TRADEMARK("查同行-查商标首页"),
        TITLE_CHECK_TRADEMARK_RECOMMEND("查同行-查商标推荐列表"),
        TITLE_MONITOR_TRADEMARK("商标监控列表")
    }
}
