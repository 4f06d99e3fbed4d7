/*
 * Represents one research-report search result that is decoded from JSON, shown as a highlighted
 * card, and tracked with analytics events. `injectUiData` stores the page context that both
 * tracking methods read. `highLight` builds the three styled strings the card needs, so it must
 * run before any of them is read. `targetSensorShowReport` decides whether a show event is sent,
 * and `reportItemClickAction` sends the click event with the same fields.
 */
package com.melrinex.feature.search.content.channel.tab.report

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import app.report.ui.ReportView
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.feature.search.content.ContentType
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import builder.BuildContext

@Serializable
class Report(
    val id: String?,
    @JsonNames("first_page_jpg_url", "algo_cover_oss")
    val first_page_jpg_url: String?,
    @JsonNames("source_url_picture", "featured_img")
    val source_url_picture: String?,
    val title: String?,
    val report_title: String?,
    val source_url: String?,
    val source: String?,
    val source_institution: String?,
    val org_name_abbreviation: String?,
    val org_name_abbreviatio_url: String?,
    val publish_date: String?,//时间
    val industry_algo: String?,
    val report_type: String?,//分类
    @JsonNames("detailUrl", "app_url", "appUrl")
    val detailUrl: String?,
    val searchUrl: String?,//搜索地址
    val page_num: String?,
    val collectId: String?,
    var cardType: ReportType = ReportType.RECOMMEND,
    val summary: String?,
) : SearchContentBean(), UiDataInjectable, SensorReportable, ShowReportable {
    @Transient
    var sensorUiInfo: SensorUiInfo? = null
    /**
     * Sends the show event; it is only called from `targetSensorShowReport`.
     */
    private fun reportShowParams() {
        SensorTracker.track(
            event = "SC_EVENT_00069",
            properties = buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)//页面名称
                put("resultName", title)//资源名称
                put("businessId", id)//资源ID
                put("resultType", source)//资源类型
                put("businessType", ContentType.TYPE_REPORT.businessType)//资源子类型
                put("pageOrder", pageOrder.toString())//位置
                put("businessSource", getInjectUiData()?.expertPageSource)//搜索来源
                put("pageTab", getInjectUiData()?.extMsg)//搜索分类
                put("searchKey", searchKey)//搜索关键字
                put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)//刷新页面序号
                put("requirement_id", "167")
                put("track_sign", "aqzdcqy.b1148.show.SC_EVENT_00069")//埋点标识
            }
        )
    }
    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }
    /**
     * `lateinit` means reading this before `highLight` has run throws
     * `UninitializedPropertyAccessException`.
     */
    @Transient
    lateinit var showTitle: AnnotatedString
    @Transient
    lateinit var showSummary: AnnotatedString
    @Transient
    lateinit var extraInfo: AnnotatedString
    override fun highLight() {
        // `report_title` is preferred; if it is null, `title` is used, and if both are null an
        // empty string is highlighted.
        showTitle = highlightWords(report_title ?: title.orEmpty(), marks)
        showSummary = highlightWords("摘要：${summary.orEmpty()}", marks)
        // `source_institution` wins over the abbreviation whenever it is non-null, even if it is
        // empty, in which case the institution segment is skipped.
        val inst = source_institution ?: org_name_abbreviation
        //作者/机构 (下滑线) ・时间 ・页码
        extraInfo = buildAnnotatedString {
            if (!inst.isNullOrEmpty()) {
                withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                    append(highlightWords(inst, marks))
                }
                if (!org_name_abbreviatio_url.isNullOrEmpty()) {
                    // The range 0 to `length` covers only the institution text, because nothing
                    // else has been appended yet; it is tagged "link" with the URL.
                    addStringAnnotation("link", org_name_abbreviatio_url, 0, length)
                }
            }
            if (!publish_date.isNullOrEmpty()) {
                // A separator is added only if something precedes it; with no institution, a date
                // D and `page_num` "12", the result is "D・12页".
                if (length > 0) {
                    append("・")
                }
                append(publish_date)
            }
            if (!page_num.isNullOrEmpty()) {
                if (length > 0) {
                    append("・")
                }
                append("${page_num}页")
            }
        }
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        this.sensorUiInfo = uiData
    }
    /**
     * Sent as a string in both events.
     */
    override var pageOrder: Int = 0
    override var reportCount: Int = 0
    fun reportItemClickAction() {
        SensorTracker.track(
            event = "SC_SEARCH_RESULT_CLICK_EVENT",
            properties = buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)// 页面
                put("resultName", title)// 资源名称
                put("businessId", id)// 资源id
                put("resultType", source)// 资源类型
                put("businessType", ContentType.TYPE_REPORT.businessType)//资源子类型
                put("pageOrder", pageOrder.toString())//在页面的排序位置
                put("businessSource", getInjectUiData()?.expertPageSource)//资源的来源
                put("pageTab", getInjectUiData()?.extMsg)//分类
                put("searchKey", searchKey)//搜索关键词
                put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)//刷新序号
                put("requirement_id", "167")
                put("track_sign", "aqzdcqy.b1148.click.SC_SEARCH_RESULT_CLICK_EVENT")
            }
        )
    }

    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // In once-only mode, `reportCount` makes the show event fire at most once per instance;
        // otherwise every call fires it.
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount += 1
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // The whole bean is handed to `ReportView`, which reads the strings built by `highLight`.
        ReportView(this@Report, modifier)
    }
}
