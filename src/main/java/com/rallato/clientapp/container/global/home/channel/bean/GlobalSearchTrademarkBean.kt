/*
 * Models one trademark search result: a flat set of nullable API fields plus state that is filled
 * in after parsing. highlight() builds styled title and applicant text, and labelStyle() and
 * stateStyle() turn status codes into colour pairs from TrademarkHolders for the list row.
 * injectUiData() stores the UiData that later supplies page title, source, tab and request id to
 * the exposure and click events sent through SensorsTracker. It should therefore be called before
 * targetSensorShowReport or exertReportSearchResultClickMsg, or those event fields go out null.
 * pageOrder is likewise written in from outside and copied into both events as a string.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.GlobalSearchEventTracker
import app.search.channel.TrademarkHolders
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 商标项
 */
class GlobalSearchTrademarkBean(
     val agent_name: String? = null,// 代理机构
     val app_date: String? = null,// 申请日期
     val app_person: String? = null,// 申请人/注册人
     val country_code: String? = null,// 国家（地区）代码
     val country_name: String? = null,// 国家（地区）
     val first_pubdate: String? = null,// 初审公告日期
     val global_statusflag_code: String? = null,// 代码
     val global_statusflag_name: String? = null,// 文本
     val hasFavorite: Boolean,// 是否收藏
     val id: String? = null,
     val image_url: String? = null,
     val legal_status: String? = null,// 状态文本
     val legal_status_code: String? = null,// 法律状态代码
     val name: String? = null,
     val nice_type_name: String? = null,
     val nice_type_num: String? = null,
     val nice_type_num_name: String? = null,
     val ori_name: String? = null,// 原名称
     val ori_reg_num: String? = null,// 原注册号
     val priority_date_info: String? = null,// 优先日期信息
     val reg_num: String? = null,// 注册号
     val reg_pubdate: String? = null,// 注册公告日期
     val similar_code_num: String? = null,
     val similar_name_str: String? = null,
     val statusflag: Int  ,// 状态 1 有权、2 无权、3 审中、4 其它
     val tm_type: String? = null,// 商标类型代码
     val tm_type_name: String? = null,// 商标类型文本
     val detailUrl: String? = null,
     val collectId: String? = null,
     val appDetailUrl: String? = null,
     var out_num: String? = null

) : GlobalSearchBaseBean(), IApiBean, HolderMetaDataProvider, PageOrdered , UiDataReceiver, SensorReporter {
    // 高亮后的名称
    var comTitle: CharSequence? = null
    // 申请人 or 注册人 span
    var applyPersonSpan: CharSequence? = null

    /**
     * Position of this item in the result list; stays 0 unless the caller assigns it, and both
     * events send it via toString().
     */
    override var pageOrder: Int = 0

    //pc端详情地址
    var pcDetailUrl: String? = null

    /**
     * Set only by injectUiData; while it is null, every field read through getInjectUiData() in
     * the reports is null.
     */
    private var sensorUiInfo: UiData? = null

    /**
     * Counts exposure reports made in once-only mode; the guard in targetSensorShowReport only
     * lets it go from 0 to 1.
     */
    var reportCount: Int = 0

    override val holderMetaData: HolderMetaData<*, *>
        get() = TrademarkHolders.trademarkHolder

    fun getInjectUiData(): UiData? {
        return sensorUiInfo
    }

    /**
     * 将关键词的颜色处理
     */
    fun highlight(keys: List<String>) {
        // A null name leaves comTitle null, while a null app_person is highlighted as an empty
        // string, so the applicant span is still recomputed on each call.
        comTitle = name?.let { markColorWords(it, keys) }
        applyPersonSpan = markColorWords(app_person ?: "", keys)
    }

    override fun injectUiData(uiData: UiData) {
        this.sensorUiInfo = uiData
    }

    /**
     * Exposure reporting: with isOnlyOne the event fires just on the first call for this instance,
     * and without it every call fires one.
     */
    override fun targetSensorShowReport(pageTab: String?, isOnlyOne: Boolean) {
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
        }else{
            reportShowParams()
        }
    }

    /**
     * 按全球状态码返回标签颜色
     */
    fun labelStyle(): Pair<Int,Int>? {

        // Code "RE" is split by its display name: "已注册" gives orange, and any other name, null
        // included, gives red.
        return if (global_statusflag_code == "RE") {
            if (global_statusflag_name == "已注册") {
                TrademarkHolders.orangeColors
            } else {
                TrademarkHolders.redColors
            }
        } else {
            // Every other code maps to a fixed colour pair; an unlisted or null code returns null.
            when (global_statusflag_code) {
                "AL" -> TrademarkHolders.redColors
                "AN" -> TrademarkHolders.blueColors
                "AP" -> TrademarkHolders.orangeColors
                "AS" -> TrademarkHolders.blueColors
                "CA" -> TrademarkHolders.redColors
                "EN" -> TrademarkHolders.greyColors
                "EX" -> TrademarkHolders.redColors
                "FI" -> {
                    TrademarkHolders.greenColors
                }

                "MA" -> TrademarkHolders.blueColors
                "OJ" -> TrademarkHolders.redColors
                "PL" -> TrademarkHolders.orangeColors
                "RG" -> TrademarkHolders.blueColors
                "RJ" -> TrademarkHolders.redColors
                "RN" -> TrademarkHolders.blueColors
                "RV" -> {
                    TrademarkHolders.orangeColors
                }

                "IV" -> TrademarkHolders.greyColors
                "IVA" -> {
                    TrademarkHolders.greyColors
                }

                "LC" -> TrademarkHolders.greenColors
                "OTS" -> TrademarkHolders.blueColors
                else -> {
                    null
                }
            }
        }

    }

    /**
     * Maps statusflag to a label and colour; for example 3 yields ("审中", orangeColors), and any
     * value outside 1 to 4 yields null.
     */
    fun stateStyle(): Pair<String, Pair<Int, Int>>? {//状态匹配  第一个是文本、第二个是颜色
        return when (statusflag) {
            1 -> {
                Pair("有权", TrademarkHolders.greenColors)
            }

            2 -> {

                Pair("无权", TrademarkHolders.greyColors)
            }

            3 -> {

                Pair("审中", TrademarkHolders.orangeColors)
            }

            4 -> {
                Pair("其它", TrademarkHolders.blueColors)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Exposure event: reg_num fills both resultName and businessId, while the injected UiData's
     * subtitle, linkUrl, actionText and badge fill title, source, tab and request id.
     */
    private fun reportShowParams() {
        SensorsTracker.report(
            SC_EVENT_00069().apply {
                pageTitle = getInjectUiData()?.subtitle
                resultName = reg_num
                businessId = reg_num
                resultType =
                    ScSearchResultClickEventParams.ResultBusinessType.TYPE_TRADMARK.resultTypeTxt
                businessType =
                    ScSearchResultClickEventParams.ResultBusinessType.TYPE_TRADMARK.businessTypeTxt
                this.pageOrder = this@GlobalSearchTrademarkBean.pageOrder.toString()
                businessSource = getInjectUiData()?.linkUrl
                pageTab = getInjectUiData()?.actionText
                searchKey = this@GlobalSearchTrademarkBean.searchKey
                searchRequestId = getInjectUiData()?.badge
            }
        )
    }

    /**
     * Click reporting: GlobalSearchEventTracker is called only when comeFrom is 1, but the click
     * event below is sent in every case, with the same field mapping as the exposure event.
     */
    fun exertReportSearchResultClickMsg() {
        if (comeFrom == 1)
            GlobalSearchEventTracker.trackResultClick(this, name, getInjectUiData())
        SensorsTracker.report( ScSearchResultClickEventParams().apply {
            pageTitle = getInjectUiData()?.subtitle
            resultName = reg_num
            businessId = reg_num
            resultType =
                ScSearchResultClickEventParams.ResultBusinessType.TYPE_TRADMARK.resultTypeTxt
            businessType =
                ScSearchResultClickEventParams.ResultBusinessType.TYPE_TRADMARK.businessTypeTxt
            this.pageOrder = this@GlobalSearchTrademarkBean.pageOrder.toString()
            businessSource = getInjectUiData()?.linkUrl
            pageTab = getInjectUiData()?.actionText
            searchKey = this@GlobalSearchTrademarkBean.searchKey
            searchRequestId = getInjectUiData()?.badge
        }
        )
    }

}
