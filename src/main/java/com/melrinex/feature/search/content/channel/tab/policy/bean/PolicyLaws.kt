/*
 * A search-result item for policy and law entries that draws itself through PolicyCard and sends
 * analytics events for shows and clicks. highLight fills the three lateinit display strings, and
 * reading any of them before it runs throws UninitializedPropertyAccessException. injectUiData
 * stores the page context that both event builders read, so it should be called before any report.
 * Show reports can be limited to one per instance through reportCount.
 */
package com.melrinex.feature.search.content.channel.tab.policy.bean

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import app.policy.view.PolicyLawsView
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import policy.ui.PolicyCard
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import builder.BuildContext

@Serializable
class PolicyLaws(
    val materialTypeId: Int? = null,
    val id: String? = null,
    val briefing: Boolean? = null,
    val title: String? = null,
    val type: Int?,
    val jumpUrl: String? = null,
    val oldTitle: String? = null,
    val fiscalTitle: String? = null,
    val materialTitle: String? = null,
) : Policy(), SensorReportable, ShowReportable, UiDataInjectable {
    /**
     * Transient keeps these display strings out of serialization; highLight is the only code shown
     * that assigns them.
     */
    @Transient
    lateinit var showTitle: AnnotatedString

    @Transient
    lateinit var showOldTitle: AnnotatedString

    @Transient
    lateinit var showIndustryName: AnnotatedString

    override var pageOrder: Int = 0
    /**
     * Counts show reports, but only the once-only path of targetSensorShowReport increments it.
     */
    override var reportCount = 0

    /**
     * Not serialized, so a deserialized item has no page context until injectUiData runs, and
     * every page field in the events is null until then.
     */
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    private fun reportShowParams() {
        SensorTracker.track("SC_EVENT_00069", buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            // resultName uses fiscalTitle only when type is exactly 1; a null type or a type of 2
            // both send materialTitle.
            put(
                "resultName", if (type != 1) {
                    materialTitle
                } else {
                    fiscalTitle
                }
            )
            put("businessId", id)
            put("resultType", "政策法规")
            put("businessType", "2")
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("pageName", getInjectUiData()?.pageName)
            put("requirement_id", "257")
            put("track_sign", "ageneral.b1748.show.SC_EVENT_00069")
        })
    }
    /**
     * Builds the same payload as reportShowParams and differs only in the event name and
     * track_sign, so a change to one payload likely applies to both.
     */
    fun exertReportSearchResultClickMsg() {
        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT", buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put(
                "resultName", if (type != 1) {
                    materialTitle
                } else {
                    fiscalTitle
                }
            )
            put("businessId", id)
            put("resultType", "政策法规")
            put("businessType", "2")
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("pageName", getInjectUiData()?.pageName)
            put("requirement_id", "257")
            put("track_sign", "ageneral.b1748.click.SC_SEARCH_RESULT_CLICK_EVENT")
        })
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        PolicyCard(this, modifier) {
            PolicyLawsView(this@PolicyLaws, it)
        }
    }

    override fun highLight() {
        // Falls back to the fiscal or material title when no title is set
        val name = title.takeIf {
            !it.isNullOrEmpty()
        } ?: if (type != 1) {
            materialTitle
        } else {
            fiscalTitle
        }
        // If the fallback title is also null, orEmpty passes "" to highlightWords.
        showTitle = highlightWords(name.orEmpty(), marks)
        showOldTitle = highlightWords(oldTitle.orEmpty(), marks)
        showIndustryName =
            getRowKeyValueStr("适用行业：", industryName.orEmpty())
    }

    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    override fun targetSensorShowReport(
        pageName: String?,
        isOnlyOne: Boolean,
    ) {
        // With isOnlyOne true, the first call reports and sets reportCount to 1, and later calls
        // do nothing. With false, every call reports and the count stays unchanged.
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }
}
