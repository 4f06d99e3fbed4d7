package com.rallato.clientapp.sensors

/**
 * Fixed to SC_EVENT_00002; the key is spelled othermsg in lowercase.
 */
class SC_EVENT_00002 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00002) {
    var businessSource: String? = null //str 是 投放产品
    var companyName: String? = null //str 是 企业名称
    var othermsg: String? = null //str-nlp 是 备注信息
}
