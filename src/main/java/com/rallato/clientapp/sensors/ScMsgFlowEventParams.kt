/*
 * Holds the fields of an information-flow content event. Unlike the beans tied to one event, it
 * takes its AnalyticsEvent from the caller, so one class can serve several flow events. Most
 * fields are nullable and start at null. isHot is an Int that defaults to 0, and collectResLabel
 * carries a list of tag pairs built from the nested LableValue type.
 */
package com.rallato.clientapp.sensors

import com.rallato.clientapp.common.common.api.bean.IApiBean

class ScMsgFlowEventParams(event: AnalyticsEvent) : ReportedBaseBean(event) {
    /**
     * 页面标题
     */
    var pageTitle: String? = null

    /**
     * 页面渠道编码
     */
    var pageChannel: String? = null

    /**
     * 是否热门资讯
     * 是：1   否： 0
     */
    var isHot = 0

    /**
     * 资讯标签
     */
    var collectResLabel: List<LableValue>? = null

    /**
     * Implements IApiBean, and each instance is one tag: key holds the tag id and value holds its
     * name.
     */
    class LableValue : IApiBean {
        /**
         * 标签id
         */
        var key: String? = null

        /**
         * 标签名称
         */
        var value: String? = null
    }


    /**
     * 浏览量
     */
    var showReadNum: Long? = null

    /**
     * 内容标题
     */
    var contentTitle: String? = null
    /**
     * 内容id
     */
    var contentId: String? = null

    /**
     * 页面模块
     */
    var pageName: String? = null

    /**
     * 流位序
     */
    var flowPageOrder: String? = null

    /**
     * 流批次号
     */
    var flowPageBatchNo: String? = null

    /**
     * 服务端批次号
     */
    var serverBatchNo: String? = null

    /**
     * 服务端位序
     */
    var serverOrder: String? = null

    /**
     * 企业名称
     */
    var companyName: String? = null

    /**
     * 业务类型
     */
    var businessType: String? = null

    /**
     * 业务唯一标识
     */
    var businessId: String? = null

    /**
     * 页面ID
     */
    var pageId: String? = null

    /**
     * 其他信息
     */
    var extraStr: String? = null

    /**
     * 内容样式
     */
    var contentStyle: String? = null

    /**
     * Has a single constant, whose source string is the home-page channel label.
     */
    enum class HomeChannelType constructor(val source: String) {
        TYPE_HOME_CHANNEL("APP首页")
    }

    /**
     * 置顶标识   0 不置顶，1  置顶
     */
    var isTop:String? = null

    /**
     * 首页资讯模块名称
     */
    var placePageSource:String? = null
}
