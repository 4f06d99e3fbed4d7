/*
 * Holds one tech-achievement search result with its project figures and link URLs, and reports
 * analytics show and click events for it. The holder delegate, and so the view type, comes from
 * the isRecommend and isCollect flags. The isCollect flag also decides whether show and click
 * events use the favourites-list events or the search-result events. Search events read the page
 * title, tab, source link and request id from the UiData passed to injectUiData, so that call must
 * come before reporting or those fields go out null. pageOrder and reportCount are shared by the
 * recommend report and the show report.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.search.channel.GlobalSearchEventTracker
import app.search.channel.collectResultDelegate
import app.search.channel.recommendResultDelegate
import app.search.channel.resultDelegate
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_LIST_CLICK_EVENT
import com.rallato.clientapp.sensors.SC_LIST_SHOW_EVENT
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import network.GsonStringConverterFactory
import app.listitem.ReportSink
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import org.json.JSONObject
import app.util4.StringUtils

/**
 * As a data class, equality, hashCode and copy cover only these constructor parameters, so the
 * body's vars such as pageOrder, reportCount, isCollect and rec_type are not compared or copied.
 */
data class GlobalSearchTechResult constructor(
    val achievement_id: String,
    val achievement_name: String,
    //所属机构id
    val institution_id: String,
    val institution_name: String,
    val professional_field: List<String>,
    val province: String? = null,
    val province_code: String,
    val city: String?,
    val city_code: String,
    val detailUrl: String?,
    val introduction: String?,
    //所属项目
    val project_id: String?,
    val project_title: String?,
    val funding_category: String?,
    val affiliated_organization: String?,
    val project_funding: Float?,
    val conclusion_year: Int?,
    val address_prov_name: String?,
    val address_city_name: String?,
    val nsfc_journal_cnt: Int?,
    val nsfc_patent_cnt: Int?,
    val nsfc_monograph_cnt: Int?,
    val nsfc_rewards_cnt: Int?,
    val nsfc_conference_cnt: Int?,
    val conclusionabstract: String?,
    val project_keyword_list: List<String>?,

    //appDetailUrl
    var appDetailUrl: String?,
    val linkUrl: String?,

    var nsfc_journal_cnt_url_app: String?,
    val nsfc_journal_cnt_url: String?,

    var nsfc_patent_cnt_url_app: String?,
    val nsfc_patent_cnt_url: String?,

    var nsfc_monograph_cnt_url_app: String?,
    val nsfc_monograph_cnt_url: String?,

    var nsfc_rewards_cnt_url_app: String?,
    val nsfc_rewards_cnt_url: String?,

    var nsfc_conference_cnt_url_app: String?,
    val nsfc_conference_cnt_url: String?,


    //我的收藏
    val collectId: String? = null,

    val policyTag: String? = null,
    var businessSource: String? = null,
) : GlobalSearchBaseBean(), HolderMetaDataProvider, PageOrdered, UiDataReceiver, SensorReporter,
    ReportSink {

    // Stays null until injectUiData runs, and every event field read through it is then null.
    private var sensorUiInfo: UiData? = null
    val injectUiData: UiData?
        get() = sensorUiInfo

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    // The view type follows holderMetaData, so it changes whenever isRecommend or isCollect is
    // changed.
    override fun viewType(): Int {
        return holderMetaData.viewType
    }

    var reportResultType: String? = null
    // Uses reportResultType, with TYPE_TECH_RESULT's resultTypeTxt passed to StringUtils.orDefault
    // as the default.
    private val resultType
        get() = StringUtils.orDefault(
            reportResultType,
            ScSearchResultClickEventParams.ResultBusinessType.TYPE_TECH_RESULT.resultTypeTxt
        )
    private val businessType
        get() = ScSearchResultClickEventParams.ResultBusinessType.TYPE_TECH_RESULT.businessTypeTxt

    //推荐结果的rec_type，上报时以json形式写入
    internal var rec_type: Any? = null

    override var pageOrder = 0
    // A single counter gates both report and the isOnlyOne branch of targetSensorShowReport, so
    // once either path has fired, the other's one-time report is skipped.
    var reportCount = 0

    // The type argument is ignored, and only the shared counter decides.
    override fun needReport(type: String?): Boolean {
        //仅上报一次
        return reportCount <= 0
    }

    // Sends at most once per instance, because the counter is incremented before the event is
    // built.
    override fun report(type: String?, vararg args: Any?) {
        if (needReport(type)) {
            reportCount++
            SensorsTracker.report(SC_EVENT_00078().also {
                it.track_sign = ("ageneral.b2090.c4663.d4669.show.SC_EVENT_00078")
                it.requirement_id = ("539")
                it.buttonName = ("单条成果推荐")
                it.moduleName = ("推荐-成果推荐")
                it.pageTitle = ("APP首页")
                // With no args this is null.toString(), so pageName becomes the text "null" rather
                // than null.
                it.pageName = ((if (args.isEmpty()) null else args[0]).toString())
                it.otherMsg = (
                    JSONObject().also { jo ->
                        jo.put("message_id", project_id)
                        jo.put("message_name", project_title)
                        jo.put("pageOrder", pageOrder)
                        // rec_type is serialised to a JSON string by Gson and stored as a string
                        // value, so a null rec_type is stored as the text "null".
                        jo.put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
                    }.toString()
                )
            })
        }
    }

    // With isOnlyOne, only the first call while reportCount is 0 reports; otherwise every call
    // reports and the counter is left unchanged.
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }

    // Favourites items send a list-show event with fixed module and page text; all other items
    // send SC_EVENT_00069 built from the achievement and the injected UiData.
    private fun reportShowParams() {
        SensorsTracker.report(
            //收藏页面，曝光
            if (isCollect) {
                SC_LIST_SHOW_EVENT().also {
                    it.contentTitle = (achievement_name)
                    it.moduleName = ("产学研成果收藏")
                    it.pageTitle = ("APP我的收藏页")
                    it.pageOrder = (pageOrder.toString())
                    it.requirement_id = ("108")
                    it.track_sign = ("ageneral.b725.show.SC_LIST_SHOW_EVENT")
                }
            }
            //搜索结果页
            else SC_EVENT_00069().also {
                it.pageTitle = (injectUiData?.subtitle)
                it.resultName = (achievement_name)
                it.businessId = (achievement_id)
                it.resultType = (resultType)
                it.businessType = (businessType)
                it.pageOrder = (pageOrder.toString())
                it.businessSource = (injectUiData?.linkUrl)
                it.pageTab = (injectUiData?.actionText)
                // searchKey is read from the GlobalSearchBaseBean parent.
                it.searchKey = (super.searchKey)
                it.searchRequestId = (injectUiData?.badge)
            }
        )
    }

    /**
     *
     * 点击产学研成果条目上报：收藏页与其他页面分别上报。
     *
     */
    fun exertReportSearchResultClickMsg() {
        // The click event mirrors the show event's field mapping, so a change to one mapping
        // should be matched in the other.
        SensorsTracker.report(
            if (isCollect) {
                SC_LIST_CLICK_EVENT().also {
                    it.contentTitle = (achievement_name)
                    it.moduleName = ("产学研成果收藏")
                    it.pageTitle = ("APP我的收藏页")
                    it.pageOrder = (pageOrder.toString())
                    it.requirement_id = ("108")
                    it.track_sign = ("ageneral.b725.click.SC_LIST_CLICK_EVENT")
                }
            } else {
                // When comeFrom is 1, an extra tracker call is made with project_title before the
                // click params are built, and both are sent.
                if (comeFrom == 1) GlobalSearchEventTracker.trackResultClick(
                    this,
                    project_title,
                    injectUiData
                )
                ScSearchResultClickEventParams().also {
                    it.pageTitle = (injectUiData?.subtitle)
                    it.resultName = (achievement_name)
                    it.businessId = (achievement_id)
                    it.resultType = (resultType)
                    it.businessType = (businessType)
                    it.pageOrder = (pageOrder.toString())
                    it.businessSource = (injectUiData?.linkUrl)
                    it.pageTab = (injectUiData?.actionText)
                    it.searchKey = (super.searchKey)
                    it.searchRequestId = (injectUiData?.badge)
                }
            }
        )
    }

    // isRecommend is checked first, so an item flagged both recommend and collect uses the
    // recommend delegate.
    override val holderMetaData: HolderMetaData<*, *>
        get() = when {
            isRecommend -> recommendResultDelegate
            isCollect -> collectResultDelegate
            else -> resultDelegate
        }

    // Both flags default to false, which selects resultDelegate and the search-result events.
    var isCollect: Boolean = false
    var isRecommend = false
}
