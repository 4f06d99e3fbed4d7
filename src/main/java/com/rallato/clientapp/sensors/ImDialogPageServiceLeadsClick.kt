package com.rallato.clientapp.sensors

/**
 * 描述：【客户端】im留电弹窗
 */
class ImDialogPageServiceLeadsClick : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00029) {
    var expertId: String? = null //str 是 专家id
    var companyName: String? = null //str 是 企业
    var expertName: String? = null //str 是 专家名
    var companyIndustry2List: List<String>? = null //list 是 对应的二级分类
    var companyIndustry3List: List<String>? = null //list 是 对应的三级分类
    var imContent: String? = null //str 是 点击内容
    var imContentOrder: String? = null //str 是 内容序号
    var pageName: String? = null //str 是 页面名称
    var pageTitle: String? = null //str 是 页面tittle
    /**
     * Holds the slide direction that opened the phone dialog.
     */
    var triggerCause: String? = null //str 是 留电触发原因：上滑，下滑
}
