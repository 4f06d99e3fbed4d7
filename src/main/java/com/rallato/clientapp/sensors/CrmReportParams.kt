package com.rallato.clientapp.sensors

import net.jalvovia.HttpManager
import util.IpUtils

/**
 * Passes false, so distinctId stays empty and presetProperties stays null for this report.
 */
class CrmReportParams : ReportedBaseBean(AnalyticsEvent.CRM_CALL_CONSULT_EVENT, false) {
    /**
     * Both values are read once, when the object is constructed, not when it is sent.
     */
    var userTerminal: String = HttpManager.getUserAgent() // str 是 用户环境（设备型号/操作系统）等
    val userIp = IpUtils.localIp() // str 是 用户IP地址
    var sourceData: String? = null // str 是 来源数据：招商123 卡片点击来源 专家详情页 首页  招商案例页 招商活动页 招商政策页
    var imUserId: String? = null // str 是 诉求发起人
    var cusTelephone: String? = null // str 否 用户电话
    var expertPageSource: String? = null // str 否 所在页面
    var expertPageSourceUrl: String? = null // str 否 所在页面来源URL
    var sendType: String? = null // str 是 im界面发起
}
