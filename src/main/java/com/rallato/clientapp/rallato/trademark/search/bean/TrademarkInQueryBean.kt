/*
 * Models trademark search responses. An outer bean holds the defaultGroup list, and list wrappers
 * cover the paged responses. TrademarkVo is one trademark row: raw API fields, a highlighted title
 * and applicant, its list position in pageOrder, and UiData supplied through injectUiData. The two
 * report methods copy these values into analytics events and send them with SensorsTracker. They
 * should run after injectUiData and after pageOrder is set. Otherwise the page fields are null and
 * the order is reported as "0".
 */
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
         * The metadata is taken from TrademarkMonitorHolderProvider once, when each instance is
         * created.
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

        var isMonitor = 1               // 默认为1

        var sourceType: String? = null  // 标记该商标信息的数据源
        var comTitle: CharSequence? = null
        var personDes: CharSequence? = null

        /**
         * The list side sets this to the row's position, and both report methods send it as text.
         */
        override var pageOrder: Int = 0
            set
        /** 产业类型 */
        var industry_name: String? = null

        private var sensorUiInfo: UiData? = null

        /**
         * Only the latest UiData is kept, and each call replaces the previous one.
         */
        override fun injectUiData(uiData: UiData) {
            sensorUiInfo = uiData
        }

        fun getInjectUiData(): UiData? {
            // 神策带入的界面信息
            return sensorUiInfo
        }

        /**
         * Returns _id, not id. A null _id gives "", so both reports then send an empty business
         * id.
         */
        fun getDataId(): String {
            return _id ?: ""
        }

        /**
         * 按搜索关键字标色名称与申请人
         */
        fun highlight() {
            // A null searchKey is passed as "". The raw name and app_person are never changed, so
            // calling this again rebuilds the spans instead of stacking them.
            comTitle = markColorWork(name, searchKey ?: "")
            personDes = markColorWork(app_person, searchKey ?: "")
        }

        /** 搜索结果神策点击事件上报 */
        fun tradeMarkReportSearchResultClickMsg() {
            // A new params object is built on each call. pageOrder is sent as a decimal string, so
            // position 3 becomes "3".
            val searchResultClickEventParams = ScSearchResultClickEventParams()
            /** 搜索页面Title */
            searchResultClickEventParams.pageTitle = getInjectUiData()?.subtitle
            /** 点击结果名称 */
            searchResultClickEventParams.resultName = name
            /** 点击结果id */
            searchResultClickEventParams.businessId = getDataId()
            /** 结果类型 */
            searchResultClickEventParams.resultType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_TRADMARK.value
            /** 业务类型 */
            searchResultClickEventParams.businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_TRADMARK.businessType
            /** 第几个位置 */
            searchResultClickEventParams.pageOrder = pageOrder.toString()
            /** 搜索业务类型 */
            searchResultClickEventParams.searchBusinessType = industry_name
            /** 业务来源 */
            searchResultClickEventParams.businessSource = getInjectUiData()?.actionText
            /**搜索关键字 */
            searchResultClickEventParams.searchKey = searchKey

            SensorsTracker.report(searchResultClickEventParams)
        }

        /**
         * 商标点击神策上报
         */
        fun tradeMarkReportMsg(clickTrademark: ClickTrademark) {
            // The caller's ClickTrademark is filled in place and then reported, so any fields set
            // beforehand are overwritten.
            clickTrademark.pageTitle = getInjectUiData()?.subtitle
            clickTrademark.pageName = getInjectUiData()?.title
            clickTrademark.pageOrder = pageOrder.toString()
            // industry_name is used only when no UiData was injected or its actionText is null.
            clickTrademark.industryType = getInjectUiData()?.actionText ?: industry_name
            clickTrademark.businessId = getDataId()
            clickTrademark.trademarkName = name
            // app_date goes through toDateMillis and is then formatted with "" passed as the
            // default value.
            clickTrademark.applyDate = DateUtils.formatDayOrDefault(app_date.toDateMillis(), "")
            clickTrademark.applyName = app_person
            clickTrademark.internationalType = nice_type_name

            SensorsTracker.report(clickTrademark)
        }
    }
}
