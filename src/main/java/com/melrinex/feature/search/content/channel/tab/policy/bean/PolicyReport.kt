/*
 * Represents one policy report in search results: it carries the report fields from JSON, sends
 * exposure and click tracking events, builds a highlighted title and draws itself inside a
 * PolicyCard. Tracking info arrives through injectUiData and is read by both tracking methods, so
 * inject it before reporting or those fields go out as null. The highlighted title is empty until
 * highLight runs.
 */
package com.melrinex.feature.search.content.channel.tab.policy.bean

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import builder.BuildContext
import policy.ui.PolicyCard
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.policy.view.PolicyReportView
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable

/**
 * 政策-报告
 */
@Serializable
class PolicyReport(
    // 报告英文名称
    val ename: String? = null,
    // 项目名称
    val projectName: String? = null,
    // 更新时间
    val updateTime: Long?,
    // 报告跳转地址
    val jumpUrl: String?,
    // 报告类型
    val reportType: Int?,
    // 报告id
    val reportId: String?,
    // 报告标题
    val reportTitle: String? = null,
    // 封面
    val frontCover: String? = null,
    // 报告类型名称
    val reportTypeName: String? = null,
) : Policy(), SensorReportable, ShowReportable, UiDataInjectable {


    // 高亮标题
    @Transient
    lateinit var showReportTitle: AnnotatedString

    // 列表顺序
    override var pageOrder: Int = 0

    // 报告曝光上报标记 1-已上报 0-未上报 默认请求进来就是未上报 本地改为已上报
    override var reportCount: Int = 0

    // 注入的上报信息
    @Transient
    var sensorUiInfo: SensorUiInfo? = null
    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }


    /**
     * With isOnlyOne, reportCount gates the event: the first call moves it from 0 to 1 and
     * reports, and later calls send nothing. Without isOnlyOne, every call reports and reportCount
     * is left unchanged.
     */
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        if (isOnlyOne) {
            // 只上报一次
            if (reportCount == 0) {
                reportCount += 1
                reportShowParams()
            }
        } else {
            reportShowParams()
        }

    }

    /**
     * Builds the exposure payload. Any value missing from sensorUiInfo or the report goes in as
     * JSON null. pageOrder is sent as text, for example 3 becomes "3".
     */
    private fun reportShowParams() {
        SensorTracker.track(
            "SC_EVENT_00069",
            buildJsonObject {
                put("pageTitle", sensorUiInfo?.pageTitle)
                put("resultName", reportTitle)
                put("businessId", reportId)
                put("resultType", "政策报告")
                put("businessType", "2")
                put("pageOrder", pageOrder.toString())
                // 追加
                put("businessSource", sensorUiInfo?.expertPageSource)
                put("pageTab", sensorUiInfo?.extMsg)
                put("searchKey", searchKey)
                put("searchRequestId", sensorUiInfo?.refreshPageOrderNo)
                put("pageName", sensorUiInfo?.pageName)
                put("requirement_id", "257")
                put("track_sign", "ageneral.b1748.show.SC_EVENT_00069")
            }
        )
    }

    /**
     * 搜索结果点击埋点
     */
    fun exertReportSearchResultClickMsg() {
        // Sends the same fields as the exposure event except pageOrder, which is always an empty
        // string here.
        SensorTracker.track(
            "SC_SEARCH_RESULT_CLICK_EVENT",
            buildJsonObject {
                put("pageTitle", sensorUiInfo?.pageTitle)
                put("resultName", reportTitle)
                put("businessId", reportId)
                put("resultType", "政策报告")
                put("businessType", "2")
                put("pageOrder", "")
                // 追加
                put("businessSource", sensorUiInfo?.expertPageSource)
                put("pageTab", sensorUiInfo?.extMsg)
                put("searchKey", searchKey)
                put("searchRequestId", sensorUiInfo?.refreshPageOrderNo)
                put("pageName", sensorUiInfo?.pageName)
                put("requirement_id", "257")
                put("track_sign", "ageneral.b1748.click.SC_SEARCH_RESULT_CLICK_EVENT")
            }
        )
    }

    /**
     * A null reportTitle is highlighted as an empty string, so showReportTitle is always set once
     * this runs. Reading showReportTitle before this call throws, because the property is
     * lateinit.
     */
    override fun highLight() {
        // 政策-报告处理字段高亮
        showReportTitle = highlightWords(reportTitle ?: "", marks)
    }


    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // The lambda's argument from PolicyCard is passed straight to PolicyReportView, together
        // with this report.
        PolicyCard(this, modifier) {
            PolicyReportView(this, it)
        }
    }

}
