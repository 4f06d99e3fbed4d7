package com.rallato.clientapp.sensors

/**
 * 描述：专家咨询埋点上报
 */
class ExpertsSensorReportParams(event: AnalyticsEvent) : ReportedBaseBean(event) {
    var consultCode : String? = null  //str  是  诉求编码
    var imConsultMode : String? = null  //str  是   1V1  1V3  1V6
    /**
     * Code values are strings, such as "1" or "2", not numbers.
     */
    var otherMsg : String? = null  //str  是  1 是阿里云，2 是mob，3 是福禄
    var pageName : String? = null  //str  是  页面名称
    var pageTitle : String? = null  //str   是  页面title
    var expertId : String? = null  //str   是  专家ID
    var expertPageSource : String? = null  //str  是  所在页面
    var contentTitle : String? = null  //str  是  内容标题
    var businessId : String? = null  //str  是  业务id（资讯/政策id）
    var expertOrder : String? = null  //str  是  专家顺序
    var expertModelStyle : String? = null  //str  是  专家类型
    var pageId : String? = null  //str   是 所在页面id
    var sourceData : String? = null  //str   否   来源数据
}
