package com.rallato.clientapp.sensors

/**
 * 描述
 * 点击"查同行-查版权-链接点击事件"的数据
 */
class ClickCopyright(event: AnalyticsEvent =AnalyticsEvent.SC_EVENT_00007): ReportedBaseBean(event) {
    var copyrightName: String? = null //str 是 作品名称
    var copyrightOwner: String? = null //str 是 版权权利人
    var copyrightRegisterDate: String? = null //date 是 版权登记日期
    var copyrightType: String? = null //str 是 版权类型
    var pageName: String? = null //str 是 页面名称（排除项目模块）
    var pageOrder: String? = null //str 是 页面序号
    var pageTitle: String? = null //str 是 页面标题

    /**
     * Its value is the text meant for pageTitle on this event.
     */
    enum class CopyrightTitle(val value:String){
        TITLE_CHECK_COPYRIGHT("查同行-查版权")
    }
}
