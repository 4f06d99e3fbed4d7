package com.rallato.clientapp.rallato.trademark.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.ClickTrademark
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.util4.DateUtils
import util.toDateMillis

class TrademarkInQueryBean : IApiBean {

    var defaultGroup: List<TrademarkVo>? = null


    /** 商标返回列表 */
    class TradeMarkInQueryWrapperBean : ListBean<TrademarkInQueryBean>()

    /**
     * 商标项列表
     */
    class TradeMarkVoWrapperBean : ListBean<TrademarkVo>()

    /**
     * 商标项
     */
    class TrademarkVo(var metaData: HolderMetaData<*, *>? = null) : GlobalSearchBaseBean(), IApiBean, HolderMetaDataProvider, PageOrdered, UiDataReceiver {
        /**
         * Every item uses the monitor holder, and the metaData constructor argument is not used
         * here.
         */
        override val holderMetaData: HolderMetaData<*, *> = TrademarkMonitorHolderProvider.getMonitorHolderMetaData()

        var name: String? = null
        var reg_num: String? = null
        var _id: String? = null
        var app_person: String? = null
        var id: String? = null
        var statusflag: Int? = null
        var nice_type_name: String? = null
        var last_status: String? = null
        var image_url: String? = null
        var nice_type_num: String? = null
        var app_date: String? = null
        var reportCount: Int = 0
        var isShowLogo = true            // 是否显示logo

        /**
         * Starts at 1 for each new item.
         */
        var isMonitor = 1               // 默认为1

        var sourceType: String? = null  // 标记该商标信息的数据源
        var comTitle: CharSequence? = null
        var personDes: CharSequence? = null

        override var pageOrder: Int = 0
            set
        /** 产业类型 */
        var industry_name: String? = null

        /**
         * This holds the page context for analytics reports, and is null until injectUiData is
         * called.
         */
        private var sensorUiInfo: UiData? = null

        override fun injectUiData(uiData: UiData?) {
            sensorUiInfo = uiData
        }

        override fun getInjectUiData(): UiData? {
            // 神策带入的界面信息
            return sensorUiInfo
        }

        fun getDataId(): String {
            // The id comes from _id, not id, and is empty when _id is absent.
            return _id ?: ""
        }

        /**
         * 按搜索关键字标色名称与申请人
         */
        fun highlight() {
            // A missing search key is passed as an empty string, so the text is never given a null
            // key.
            comTitle = markColorWork(name, getSearchKey() ?: "")
            personDes = markColorWork(app_person, getSearchKey() ?: "")
        }

        /** 搜索结果神策点击事件上报 */
        fun tradeMarkReportSearchResultClickMsg() {
            val searchResultClickEventParams = ScSearchResultClickEventParams()
            /** 搜索页面Title */
            searchResultClickEventParams.setPageTitle(getInjectUiData()?.subtitle)
            /** 点击结果名称 */
            searchResultClickEventParams.setResultName(name)
            /** 点击结果id */
            searchResultClickEventParams.setBusinessId(getDataId())
            /** 结果类型 */
            searchResultClickEventParams.setResultType(ScSearchResultClickEventParams.ResultBusinessType.TYPE_TRADMARK.value)
            /** 业务类型 */
            searchResultClickEventParams.setBusinessType(ScSearchResultClickEventParams.ResultBusinessType.TYPE_TRADMARK.businessType)
            /** 第几个位置 */
            searchResultClickEventParams.setPageOrder(pageOrder.toString())
            /** 搜索业务类型 */
            searchResultClickEventParams.setSearchBusinessType(industry_name)
            /** 业务来源 */
            searchResultClickEventParams.setBusinessSource(getInjectUiData()?.actionText)
            /**搜索关键字 */
            searchResultClickEventParams.setSearchKey(getSearchKey())

            SensorsTracker.report(searchResultClickEventParams)
        }

        /**
         * 商标点击神策上报
         */
        fun tradeMarkReportMsg(clickTrademark: ClickTrademark) {
            clickTrademark.setPageTitle(getInjectUiData()?.subtitle)
            clickTrademark.setPageName(getInjectUiData()?.title)
            clickTrademark.setPageOrder(pageOrder.toString())
            // Uses the UI action text when one is set, and falls back to industry_name otherwise.
            clickTrademark.setIndustryType(getInjectUiData()?.actionText ?: industry_name)
            clickTrademark.setBusinessId(getDataId())
            clickTrademark.setTrademarkName(name)
            // An application date that cannot be turned into a day is sent as an empty string.
            clickTrademark.setApplyDate(DateUtils.formatDayOrDefault(app_date.toDateMillis(), ""))
            clickTrademark.setApplyName(app_person)
            clickTrademark.setInternationalType(nice_type_name)

            SensorsTracker.report(clickTrademark)
        }
    }
}
