/*
 * Builds analytics report beans from plain arguments, so callers never fill the parameter classes
 * themselves. Each builder creates a fresh parameter object, copies every argument onto its
 * matching field, and returns it typed as ReportedBaseBean so it can be handed to the reporting
 * code. toYesNo converts a boolean into the Chinese yes/no text used in such fields.
 */
package com.rallato.clientapp.sensors

/**
 *  @Description: 埋点事件处理类工厂
 */
class SensorsEventFactory {
    /**
     * The companion is named, so its builders are called directly on SensorsEventFactory without
     * an instance.
     */
    companion object EventParamsFactory {
        /**
         * 构建
         */
        fun buildFlowEvent(
            eventType: AnalyticsEvent = AnalyticsEvent.SC_INDEX_MSG_FLOW_SHOW_EVENT,
            activityName: String,
            pageTitle: String,
            businessId: String,
            isClickOnTopDiv: String,
            businessType: Int?,
            chanelId: String? = null,
            pageChanel: String? = null,
            flowPageBatchNo: String? = null,
            flowPageOrder: String? = null,
            serverBatchNo: String? = null,
            serverOrder: String? = null,
            extraStr: String? = null,
            collectResLable: List<ScMsgFlowEventParams.LableValue>? = null,
            placePageSource: String? = null,
            contentTitle: String? = null,
            contentStyle: Int? = null,
            requirement_id: String? = null,
            track_sign: String? = null,
            isHot: Int = 0,
            companyName: String? = null,
            showReadNum: Long? = null
        ): ReportedBaseBean {
            // eventType defaults to the message-flow show event, so callers building any other
            // flow event must pass it explicitly.
            val params = ScMsgFlowEventParams(eventType)
            params.pageName = activityName
            params.pageTitle = pageTitle
            params.businessId = businessId
            // The safe call keeps a null businessType as null rather than the text "null"; for
            // example, 3 becomes "3". contentStyle below follows the same rule.
            params.businessType = businessType?.toString()
            params.isTop = isClickOnTopDiv
            params.pageId = chanelId
            params.pageChannel = pageChanel
            params.flowPageBatchNo = flowPageBatchNo
            params.flowPageOrder = flowPageOrder
            params.serverBatchNo = serverBatchNo
            params.serverOrder = serverOrder
            params.extraStr = extraStr
            params.collectResLabel = collectResLable
            params.placePageSource = placePageSource
            params.contentTitle = contentTitle
            params.contentStyle = contentStyle?.toString()
            params.requirement_id = requirement_id
            params.track_sign = track_sign
            params.isHot = isHot
            params.companyName = companyName
            params.showReadNum = showReadNum
            // contentId is filled from businessId, so both fields always carry the same id.
            params.contentId = businessId
            return params
        }

        /**
         * 搜索统计
         */
        fun buildSearchEvent(
            searchKey: String,
            pageTitle: String,
            searchMode: String,
            resultCount: String? = null,
            businessSource: String,
            pageTab: String? = null
        ): ReportedBaseBean {
            // No event type is chosen here; the search bean is created with its own no-argument
            // constructor.
            val params = ScSearchReqEventParams()
            params.searchKey = searchKey
            params.pageTitle = pageTitle
            params.searchMode = searchMode
            params.resultCount = resultCount
            params.businessSource = businessSource
            params.pageTab = pageTab
            return params
        }

        /**
         * Maps true to "是" and false to "否".
         */
        fun toYesNo(value: Boolean): String {
            return if(value) "是" else "否"
        }

    }

}
