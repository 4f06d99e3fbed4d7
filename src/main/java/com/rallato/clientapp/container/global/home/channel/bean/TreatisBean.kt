/*
 * Holds one journal-literature search result as returned by the API and chooses the holder that
 * renders it. It also sends the result's click and exposure tracking events to SensorsTracker.
 * UiData arrives through injectUiData and fills the page, tab and request fields of those events.
 * reportCount is shared by report and the isOnlyOne path of targetSensorShowReport, so whichever
 * of them runs first stops the other from reporting. highlight stores marked title and abstract
 * text, and the titleDes and docDes getters fall back to the raw fields until it has run.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.listitem.ReportSink
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.GlobalSearchEventTracker
import app.search.channel.TreatisHolders
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import network.GsonStringConverterFactory
import org.json.JSONObject

/**
 * 期刊文献
 * @param author                   作者
 * @param publicationVO            文章来源
 * @param doc_id                   文章ID
 * @param doc_title                文章名称
 * @param doc_type                 文章类型
 * @param doc_abstract             文章描述
 * @param doc_keywords             关键词
 * @param cite_num_related         相关文献数量
 * @param doi_link                 文章doi
 * @param external_id              文章唯一标识
 * @param linkUrl                  跳转地址
 */
open class TreatisBean(
    val author: String? = null,
    val publicationVO: PerPublicationVO? = null,
    val doc_id: String? = null,
    val external_id: String? = null,
    val doc_title: String? = null,
    val doc_type: String? = null,
    val doc_abstract: String? = null,
    val doc_keywords: List<String>? = null,
    val cite_num_related: Int = 0,
    val doi_link: String? = null,
    val appLink: String? = null,
    val authorList: List<Author>? = null,
    val institution: PerInstitutionVO? = null,
    val linkUrl: String? = null,
    var businessSource: String? = null,
    var rec_type: Any? = null
) : GlobalSearchBaseBean(), HolderMetaDataProvider, IApiBean, PageOrdered, UiDataReceiver, ReportSink, SensorReporter {
    //是不是看过的标志
    open var reportCount = 0
    /**
     * Position of the item, copied into every click and exposure event.
     */
    override var pageOrder: Int = 0
    /**
     * Selects the click event: true sends SC_EVENT_00079 titled APP首页, false sends the
     * search-result click event.
     */
    var everyOne = false

    /**
     * A custom holder set on the item takes precedence over the default brinono holder.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() = customHolderMetaData ?: TreatisHolders.treatisHolder

    /**
     * Null until injectUiData is called. Until then every injectUiData?. read below gives null
     * event fields.
     */
    private var sensorUiInfo: UiData? = null

    /**
     * Open, so a subclass can supply UiData from elsewhere. The tracking code reads only through
     * this getter.
     */
    open val injectUiData: UiData?
        get() = sensorUiInfo

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    //点击埋点上报
    fun exertReportSearchResultClickMsg(pageName: String? = null) {
        if (everyOne) {
            val sensor79 = SC_EVENT_00079().apply {
                requirement_id = 539.toString()
                track_sign = "ageneral.b2090.c4678.click.SC_EVENT_00079"
                moduleName = "期刊文献"
                pageTitle = "APP首页"
                buttonName = "单条期刊文献"
                this.pageName = pageName
            }
            val jsonObject = JSONObject()
            jsonObject.put("message_id", doc_id)
            jsonObject.put("message_name", doc_title)
            jsonObject.put("pageOrder", pageOrder)
            // rec_type is stored as Gson JSON text rather than as a nested object. A null rec_type
            // becomes the text null.
            jsonObject.put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
            sensor79.otherMsg = jsonObject.toString()
            SensorsTracker.report(sensor79)
        } else {
            // comeFrom comes from GlobalSearchBaseBean. Only the value 1 adds the
            // GlobalSearchEventTracker call, and the Sensors click event below is sent either way.
            if (comeFrom == 1) {
                GlobalSearchEventTracker.trackResultClick(this, doc_title.orEmpty(), injectUiData)
            }
            val scSearchResultClickEventParams = ScSearchResultClickEventParams()
            // UiData fields are mapped as follows: subtitle to pageTitle, linkUrl to
            // businessSource, actionText to pageTab and badge to searchRequestId.
            scSearchResultClickEventParams.pageTitle = injectUiData?.subtitle
            scSearchResultClickEventParams.resultName = doc_title
            scSearchResultClickEventParams.resultType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_TREATIS.value
            scSearchResultClickEventParams.businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_TREATIS.businessType
            scSearchResultClickEventParams.pageOrder = pageOrder.toString()
            scSearchResultClickEventParams.businessSource = injectUiData?.linkUrl
            scSearchResultClickEventParams.pageTab = injectUiData?.actionText
            scSearchResultClickEventParams.searchKey = searchKey
            scSearchResultClickEventParams.searchRequestId = injectUiData?.badge
            scSearchResultClickEventParams.requirement_id = 346.toString()
            scSearchResultClickEventParams.track_sign = "aqzdys.b3019.c3021.click.SC_SEARCH_RESULT_CLICK_EVENT"
            SensorsTracker.report(scSearchResultClickEventParams)
        }
    }

    /**
     * The type is ignored. The result is true only until the first successful report or show,
     * because both raise reportCount.
     */
    override fun needReport(type: String?): Boolean {
        return reportCount <= 0
    }

    override fun report(type: String?, vararg args: Any?) {
        if (needReport(type)) {
            // The count rises before the event is built, so repeated calls send SC_EVENT_00078 at
            // most once per instance.
            reportCount++
            val sensor78 = SC_EVENT_00078().apply {
                requirement_id = 539.toString()
                track_sign = "ageneral.b2090.c4678.show.SC_EVENT_00078"
                moduleName = "期刊文献"
                pageTitle = "APP首页"
                buttonName = "单条期刊文献"
                // With no first argument, getOrNull gives null and toString gives the text null,
                // not an empty pageName.
                pageName = args.getOrNull(0).toString()
            }
            val jsonObject = JSONObject()
            jsonObject.put("message_id", doc_id)
            jsonObject.put("message_name", doc_title)
            jsonObject.put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
            jsonObject.put("pageOrder", pageOrder)
            sensor78.otherMsg = jsonObject.toString()
            SensorsTracker.report(sensor78)
        }
    }

    override fun targetSensorShowReport(pPageTab: String?, isOnlyOne: Boolean) {
        // When isOnlyOne is true, the event is sent only while reportCount is 0, which is the same
        // counter report uses. When it is false, every call reports and the count is left
        // unchanged.
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }

    private fun reportShowParams() {
        val event = SC_EVENT_00069().apply {
            pageTitle = injectUiData?.subtitle
            resultName = doc_title
            resultType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_TREATIS.value
            businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_TREATIS.businessType
            // The this@TreatisBean qualifier is needed because the event has its own pageOrder and
            // searchKey inside apply. Without it, the event's properties would be assigned to
            // themselves.
            pageOrder = this@TreatisBean.pageOrder.toString()
            businessSource = injectUiData?.linkUrl
            pageTab = injectUiData?.actionText
            searchKey = this@TreatisBean.searchKey
            searchRequestId = injectUiData?.badge
            requirement_id =346.toString()
            track_sign ="aqzdys.b3019.c3021.show.SC_EVENT_00069"
        }
        SensorsTracker.report(event)
    }

    /**
     * The private setter means only highlight can change this. A null or empty value makes the
     * getter return doc_title.
     */
    var titleDes: CharSequence? = null
        private set
        get() = if (field.isNullOrEmpty()) doc_title else field
    var docDes: CharSequence? = null
        private set
        get() = if (field.isNullOrEmpty()) doc_abstract else field

    /**
     * Null title or abstract is passed as an empty string to markColorWords, which comes from the
     * base bean.
     */
    fun highlight(searchKey: List<String>) {
        titleDes = markColorWords(doc_title.orEmpty(), searchKey)
        docDes = markColorWords(doc_abstract.orEmpty(), searchKey)
    }

    /**
     * When null, holderMetaData falls back to TreatisHolders.treatisHolder.
     */
    var customHolderMetaData: HolderMetaData<*, *>? = null
}
