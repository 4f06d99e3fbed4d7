/*
 * Serializable search result bean that carries a document's fields and produces both its on-screen
 * rendering and its tracking events. highLight() builds the highlighted title and abstract from
 * the base class's marks, so it must run before either is read. injectUiData() supplies page
 * context that both event payloads read. targetSensorShowReport() can limit show events to the
 * first call, and viewBuilder() hands the bean to BrinonoContent for display.
 */
package com.melrinex.feature.search.content.channel.tab.brinono

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.feature.search.content.ContentType
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import brinono.BrinonoContent
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import builder.BuildContext

/**
 * 论文类
 * */
@Serializable
class Brinono(
    val doc_title:String?,
    val author:String?,
    val publicationVO: PerPublication?,
    val doc_id: String? = null,
    val external_id: String? = null,
    val doc_type:String? = null,
    val doc_abstract: String? = null,
    val doc_keywords: List<String>? = null,
    val cite_num_related: Int = 0,
    val doi_link: String? = null,
    val appLink: String? = null,
    val authorList: List<Author>? = null,
    val institution: PerInstitutionVO? = null,
    val linkUrl: String? = null,
    var businessSource: String? = null,
    var rec_type: JsonElement? = null,
): SearchContentBean(), SensorReportable, ShowReportable, UiDataInjectable {
    override var pageOrder: Int = 0
    /**
     * Transient, so it is left out of serialization. Reading it before highLight() runs throws
     * UninitializedPropertyAccessException; the same holds for showAbstract.
     */
    @Transient
    lateinit var showTitle: AnnotatedString
    @Transient
    lateinit var showAbstract: AnnotatedString
    override fun highLight() {
        // A null title or abstract becomes an empty string, so highlightWords always receives
        // text.
        showTitle = highlightWords(doc_title?:"", marks)
        showAbstract = highlightWords(doc_abstract?:"", marks)
    }
    /**
     * Transient, so it is null after deserialization until injectUiData is called. Until then,
     * every field taken from it is written as a JSON null.
     */
    @Transient
    var sensorUiInfo: SensorUiInfo? = null
    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    /**
     * Each UI-derived value is read with a null-safe call, so a missing injection yields nulls in
     * the payload rather than a crash. pageOrder is sent as a string, for example 3 becomes "3".
     */
    private fun reportShowParams() {
        val params = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle) //页面标题
            put("resultName", doc_title)//结果名称
            put("resultType", ContentType.TYPE_TREATIS.value)//结果类型
            put("businessType", ContentType.TYPE_TREATIS.businessType)//业务类型
            put("pageOrder", pageOrder.toString())//结果页序
            put("businessSource", getInjectUiData()?.expertPageSource)//业务来源
            put("pageTab", getInjectUiData()?.extMsg)//业务页签
            put("searchKey", searchKey)//搜索关键字
            put("searchRequestId",getInjectUiData()?.refreshPageOrderNo)//搜索请求id
            put("requirement_id", "346")//需求ID
            put("track_sign","aqzdys.b3019.c3021.show.SC_EVENT_00069")
        }
        SensorTracker.track("SC_EVENT_00069", params)
    }

    /**
     * Builds the same payload as reportShowParams; only track_sign and the tracked event name
     * differ.
     */
    fun exertReportSearchResultClickMsg() {
        val params = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle) //页面标题
            put("resultName", doc_title)//结果名称
            put("resultType", ContentType.TYPE_TREATIS.value)//结果类型
            put("businessType", ContentType.TYPE_TREATIS.businessType)//业务类型
            put("pageOrder", pageOrder.toString())//结果页序
            put("businessSource", getInjectUiData()?.expertPageSource)//业务来源
            put("pageTab", getInjectUiData()?.extMsg)//业务页签
            put("searchKey", searchKey)//搜索关键字
            put("searchRequestId",getInjectUiData()?.refreshPageOrderNo)//搜索请求id
            put("requirement_id", "346")//需求ID
            put("track_sign","aqzdys.b3019.c3021.click.SC_SEARCH_RESULT_CLICK_EVENT")
        }
        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT", params)
    }
    override var reportCount: Int = 0
    /**
     * With isOnlyOne true, only the first call reports: reportCount goes from 0 to 1, and later
     * calls return without reporting. With it false, every call reports and reportCount is left
     * unchanged.
     */
    override fun targetSensorShowReport(pageName: String?,isOnlyOne: Boolean) {
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
            return
        }
        reportShowParams()
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        BrinonoContent(this,modifier)
    }
}
