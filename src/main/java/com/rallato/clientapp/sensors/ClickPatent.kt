package com.rallato.clientapp.sensors

/**
 * 描述
 * 点击查同行-专利事件
 */
open class ClickPatent(event: AnalyticsEvent= AnalyticsEvent.SC_EVENT_00003): ReportedBaseBean(event) {
    var businessId: String? = null //str 是 业务ID
    var applyDate: String? = null //str 是 申请日期
    var applyNo: String? = null //str 否 申请号
    var industryType: String? = null //str 否 行业分类
    var pageName: String? = null //str 否 页面名称（排除掉项目模块下的地址）
    /**
     * For the recommend list title this holds the item's position in that list.
     */
    var pageOrder: String? = null //str 是 页面序号（"查同行-行业专利推荐列表"为列表序号，title为查同行-行业专利推荐列表）
    var pageTitle: String? = null //str 是 页面TITLE
    var patentName: String? = null //str 是 专利名称
    var patentStatus: String? = null //str 否 专利状态
    var patentType: String? = null //str 否 专利类型
    var rightName: String? = null //str 否 权利人

    /**
     * Each value is the literal pageTitle text for that screen, so changing the text changes what
     * is reported.
     */
    enum class PatentTitle(val value: String) {
        TITLE_CHECK_PATENT("查同行-行业专利首页"),
        TITLE_CHECK_PATENT_RECOMMEND("查同行-行业专利推荐列表"),
        TITLE_PATENT_MONITOR("专利监控列表"),
        TITLE_PATENT_MANAGER("专利管理列表")
    }
}
