/*
 * A serializable patent search result that prepares its display text and reports exposure and
 * click tracking events. highLight builds the three transient AnnotatedStrings (name, out number,
 * applicants) that PatentView reads. These are lateinit, so highLight must run before rendering.
 * injectUiData stores the SensorUiInfo from which both tracking payloads take page title, source,
 * tab and request id; until it is set, those fields are null. targetSensorShowReport can limit the
 * exposure event to a single send through reportCount.
 */
package com.melrinex.feature.search.content.channel.tab.patent

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.feature.search.content.ContentType
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import patent.PatentView
import builder.BuildContext
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable

@Serializable
class Patent(
    //申请日
    val app_date: String?,
    //申请号
    val app_num: String?,
    val id: String?,
    val patent_img: String?,
    val patent_name: String?,
    val type: String?,
    val out_type: String?,
    val valid_status: String?,
    val valid_status_code: String?,
    val detailUrl: String?,
    val out_num: String?,
    val patent_person_standard: List<String>?
) : SearchContentBean(), SensorReportable, ShowReportable, UiDataInjectable {

    /**
     * Sent as a string in both event payloads.
     */
    override var pageOrder: Int = 0

    //曝光上报次数，仅上报一次时使用
    override var reportCount: Int = 0

    /**
     * Transient keeps these out of serialization. Only highLight assigns them, and reading one
     * before that throws UninitializedPropertyAccessException.
     */
    @Transient
    internal lateinit var nameText: AnnotatedString

    @Transient
    internal lateinit var highOutNumDes: AnnotatedString

    @Transient
    internal lateinit var authorsText: AnnotatedString

    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    /**
     * Returns whatever injectUiData last stored, or null if it was never called.
     */
    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    /**
     * Exposure event: resultName comes from out_num and businessId from app_num. Null values, such
     * as missing UI info, are written as JSON null.
     */
    private fun reportShowParams() {
        SensorTracker.track(
            "SC_EVENT_00069",
            buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)
                put("resultName", out_num)
                put("businessId", app_num)
                put("resultType", ContentType.TYPE_PATENT.resultTypeTxt)
                put("businessType", ContentType.TYPE_PATENT.businessTypeTxt)
                put("searchBusinessType", out_type)
                put("pageOrder", pageOrder.toString())
                put("businessSource", getInjectUiData()?.expertPageSource)
                put("pageTab", getInjectUiData()?.extMsg)
                put("searchKey", searchKey)
                put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            }
        )
    }
    /**
     * Click event with the same payload as the exposure event, sent under a different event name.
     */
    fun exertReportSearchResultClickMsg() {
        SensorTracker.track(
            "SC_SEARCH_RESULT_CLICK_EVENT",
            buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)
                put("resultName", out_num)
                put("businessId", app_num)
                put("resultType", ContentType.TYPE_PATENT.resultTypeTxt)
                put("businessType", ContentType.TYPE_PATENT.businessTypeTxt)
                put("searchBusinessType", out_type)
                put("pageOrder", pageOrder.toString())
                put("businessSource", getInjectUiData()?.expertPageSource)
                put("pageTab", getInjectUiData()?.extMsg)
                put("searchKey", searchKey)
                put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            }
        )
    }

    /**
     * super.highLight() runs first. Text is highlighted with marks only when isFirstTab is true,
     * otherwise it is left plain. A null name or number becomes an empty string.
     */
    override fun highLight() {
        super.highLight()
        nameText = if (isFirstTab) {
            highlightWords(patent_name ?: "", marks)
        } else {
            AnnotatedString(patent_name ?: "")
        }
        highOutNumDes = if (isFirstTab) {
            highlightWords(out_num?:"", marks)
        } else {
            AnnotatedString(out_num?:"")
        }
        // A null or empty applicant list shows "--". A single name is used as is. Several names
        // are joined with "、", so ["A","B","C"] gives "A、B、C", with no trailing separator because
        // the last index is skipped.
        authorsText = if (patent_person_standard.isNullOrEmpty()){
            AnnotatedString("--")
        }else{
            if (patent_person_standard.size == 1){
                if (isFirstTab) {
                    highlightWords(patent_person_standard[0], marks)
                } else {
                    AnnotatedString(patent_person_standard[0])
                }
            }else{
                val sb = StringBuilder()
                //用顿号拼接所有申请人
                patent_person_standard.forEachIndexed { index, s ->
                    sb.append(s)
                    if (index != patent_person_standard.lastIndex){
                        sb.append("、")
                    }
                }
                if (isFirstTab) {
                    highlightWords(sb.toString(), marks)
                } else {
                    AnnotatedString(sb.toString())
                }
            }
        }
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    /**
     * With isOnlyOne, only the call that finds reportCount at 0 reports, and the increment to 1
     * blocks later ones. Without it, every call reports. pageName is not used.
     */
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

    /**
     * Passes this bean to PatentView, so highLight needs to have run before composition reads the
     * lateinit texts.
     */
    @Composable
    override fun viewBuilder(modifier: Modifier,buildContext: BuildContext) {
        PatentView(
            patent=this,
            modifier=modifier
        )
    }
}
