/*
 * Models a policy-notice search result that is deserialized from JSON, turned into highlighted
 * display text, drawn as a card and reported to analytics. highLight fills the transient lateinit
 * display fields from the raw fields and the inherited marks, so it must run before viewBuilder's
 * views read them. injectUiData stores page context that both show and click reports read, and
 * those page values go out as null until it is called. targetSensorShowReport decides whether a
 * show event is sent, and reportCount keeps that state on the instance.
 */
package com.melrinex.feature.search.content.channel.tab.policy.bean

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import builder.BuildContext
import policy.ui.PolicyCard
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import app.policy.view.PolicyDocView
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable

/**
 * 政策通知
 */
@Serializable
class PolicyDoc(
    val applyStatus: Int? = null,
    val id: String?,
    val maxSubsidyMoney: Float = 0f,
    val subsidyCompanyCount: Int = 0,
    val totalSubsidyMoney: Float = 0f,
    val type: Int,
    val projectEightTypeNames: List<String>? = null,
    val jumpUrl:String? = null,
    val title:String?=null,
    val oldTitle:String?=null,
    val projectPublicityName:String? =null,
    val materialTitle: String? = null,
) : Policy(), SensorReportable, ShowReportable, UiDataInjectable {
    /**
     * Transient fields stay out of serialization; reading any lateinit one before highLight runs
     * throws UninitializedPropertyAccessException.
     */
    @Transient
    lateinit var showTitle: AnnotatedString

    @Transient
    lateinit var showOldTitle: AnnotatedString


    @Transient
    lateinit var showTotalSubsidyMoney: AnnotatedString

    @Transient
    lateinit var showMaxSubsidyMoney: AnnotatedString


    @Transient
    lateinit var showSubsidyCompanyCount: AnnotatedString

    @Transient
    lateinit var showIndustryName: AnnotatedString

    /**
     * Starts true, and highLight sets it false when all three subsidy figures resolve to their
     * placeholders.
     */
    @Transient
    var showColumnKeyValue: Boolean = true

    override var pageOrder: Int = 0

    /**
     * Counts show reports so that one-shot mode sends at most one.
     */
    override var reportCount: Int = 0

    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    override fun highLight() {
        // If title is null or empty, type 2 falls back to projectPublicityName and other types
        // fall back to materialTitle, and a null result becomes "". For example, title "" with
        // type 2 and projectPublicityName null highlights "".
        showTitle = highlightWords(
            if (title.isNullOrEmpty()) {
                if (type == 2)
                    projectPublicityName
                else
                    materialTitle
            } else {
                title
            } ?: "", marks
        )
        showOldTitle = highlightWords(
            oldTitle ?: "", marks
        )

        // Zero or negative amounts show the placeholder 未公开 instead of a formatted number.
        val formatTotalSubsidyMoney =
            if (totalSubsidyMoney > 0) numFormatAndShow(totalSubsidyMoney.toString()) else "未公开"
        showTotalSubsidyMoney = getColumnKeyValueStr("资助总额", formatTotalSubsidyMoney)

        val formatMaxSubsidyMoney =
            if (maxSubsidyMoney > 0) numFormatAndShow(maxSubsidyMoney.toString()) else "未公开"
        showMaxSubsidyMoney = getColumnKeyValueStr("单笔最高", formatMaxSubsidyMoney)



        // For example, 12 becomes "12家" and 0 becomes "--".
        val formatSubsidyCompanyCount =
            if (subsidyCompanyCount > 0) "${subsidyCompanyCount}家" else "--"
        showSubsidyCompanyCount = getColumnKeyValueStr("扶持企业数", formatSubsidyCompanyCount)


        showIndustryName = getRowKeyValueStr("适用行业：", industryName ?: "")

        //资助总额、单笔最高、扶持企业数完全没有，则不展开
        showColumnKeyValue =
            formatTotalSubsidyMoney != "未公开" || formatMaxSubsidyMoney != "未公开" || formatSubsidyCompanyCount != "--"

    }

    /**
     * When no SensorUiInfo has been injected, pageTitle, businessSource, pageTab, searchRequestId
     * and pageName are all sent as null.
     */
    private fun reportShowParams() {
        val params = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            // Unlike showTitle, this ignores title and the type check.
            put("resultName", projectPublicityName ?: materialTitle)
            put("businessId", id)
            put("resultType",  "通知公示文件")
            put("businessType", "2")
            put("pageOrder",  "$pageOrder")
            put("businessSource",  getInjectUiData()?.expertPageSource)
            put("pageTab",  getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId",  getInjectUiData()?.refreshPageOrderNo)
            put("pageName",  getInjectUiData()?.pageName)
            put("requirement_id",  "257")
            put("track_sign",  "ageneral.b1748.show.SC_EVENT_00069")
        }
        SensorTracker.track("SC_EVENT_00069", params)
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        this.sensorUiInfo = uiData
    }



    /**
     * Sends the same fields as the show report except track_sign, under a different event name.
     */
    fun exertReportSearchResultClickMsg() {
        val params = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", projectPublicityName ?: materialTitle)
            put("businessId", id)
            put("resultType", "通知公示文件")
            put("businessType", "2")
            put("pageOrder", "$pageOrder")
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("pageName", getInjectUiData()?.pageName)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("requirement_id", "257")
        }
        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT", params)
    }

    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // In one-shot mode only the first call reports, and reportCount stays 1 after that.
        // Otherwise every call reports and the counter is left alone.
        if(isOnlyOne){
            if(reportCount==0){
                reportCount++
                reportShowParams()
            }
        }else{
            reportShowParams()
        }
    }

    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // PolicyCard supplies the value passed to PolicyDocView through its content lambda.
        PolicyCard(this, modifier) {
            PolicyDocView(this, it)
        }
    }

}
