/*
 * Holds one standard-document search result that is deserialized from JSON, turned into styled
 * display text, drawn by StandView and reported to the sensor tracker. highLight must run before
 * StandView reads the lateinit show fields, because reading one before it is set throws. Sensor
 * page info is stored through injectUiData, and both report methods read it back. Show reports can
 * be limited to one per item through reportCount, while click reports are sent on every call.
 */
package com.melrinex.feature.search.content.channel.tab.stand

import com.melrinex.lib.view.fromLongCached

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.feature.search.content.ContentType
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import builder.BuildContext

@Serializable
class Stand(
    val id: String?,
    val standard_type: String?,
    val primary_classification: String?,
    val secondary_classification: String?,
    val standard_number: String?,
    val standard_name: String?,
    val english_name: String?,
    val standard_status: String?,
    val standard_status_new: String?,
    val pub_date: String?,
    val implementation_date: String?,
    val reference_standard: String?,
    val drafter: String?,
    val drafting_unit: List<String>?,
    val appUrl: String?,
    val standard_status_text: String?,
    val application_scope: String?,
    val drafterAndDrafting_unit: String?,
    val drafterApp: String? = null,
    val textDigest: String? = null,
    val standardName: String? = null,
    val standardNumber: String? = null,
    val draftingUnit: List<String>? = null,
    val departmentStandardName: String? = null,
    val technicalCommittees: String? = null,
    val applicationScope: String? = null,
    ) :
    SearchContentBean(), ShowReportable,
    SensorReportable, UiDataInjectable {

    /**
     * Sent as a string in both show and click events; stays 0 unless set from outside this class.
     */
    override var pageOrder: Int = 0

    /**
     * Counts show events sent in once-only mode; only the value 0 lets such a report through.
     */
    override var reportCount: Int = 0

    @Transient
    lateinit var showTitle: AnnotatedString

    @Transient
    lateinit var showDrafterAndDraftingUnit: AnnotatedString

    @Transient
    lateinit var showApplicationScope: AnnotatedString

    @Transient
    lateinit var showPubDate: AnnotatedString

    @Transient
    lateinit var showImplementationDate: AnnotatedString

    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    /**
     * Appends the label unstyled, then the value in grey inside the same span; the value is run
     * through highlightWords with the inherited marks unless isHighLight is false.
     */
    private fun getKeyValueStr(key: String, value: String, isHighLight: Boolean = true): AnnotatedString {
        return buildAnnotatedString {
            append(key)
            withStyle(SpanStyle(color = 0xff666666.fromLongCached())){
                if (isHighLight){
                    append(highlightWords(value, marks))
                }else{
                    append(value)
                }
            }
        }
    }

    override fun getInjectUiData(): SensorUiInfo? = sensorUiInfo

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    override fun highLight() {
        // Number and name are joined with no separator, and a null part becomes empty, so with
        // only a number the title is just that number.
        showTitle = highlightWords("${standardNumber?:""}${standardName?:""}", marks)

        val drafterAndDrafting_unitList = mutableListOf<String>()
        val newDrafterAndDrafting_unitList = mutableListOf<String>()
        this.draftingUnit?.let {
            drafterAndDrafting_unitList.addAll(it)
        }
        drafterApp?.let {
            drafterAndDrafting_unitList.add(it)
        }
        // Sorting first keeps unhighlighted entries in ascending order, while inserting each
        // highlighted one at index 0 reverses their order: sorted ["<em>A", "<em>B", "C"] becomes
        // ["<em>B", "<em>A", "C"].
        drafterAndDrafting_unitList.sort()
        // Highlighted entries go to the front
        drafterAndDrafting_unitList.forEach {
            if (it.startsWith("<em>")){
                newDrafterAndDrafting_unitList.add(0,it)
            }else{
                newDrafterAndDrafting_unitList.add(it)
            }
        }

        // Entries are joined with a full-width semicolon; if both sources are null, the label is
        // followed by an empty grey value.
        showDrafterAndDraftingUnit = getKeyValueStr("起草单位/个人：", newDrafterAndDrafting_unitList.joinToString("；"),)
        showApplicationScope = getKeyValueStr("适用范围：", applicationScope?:"")
        // Dates skip highlighting, so a search term can never mark them, and a null date shows
        // only the label.
        showPubDate = getKeyValueStr("发布日期：", pub_date?:"",false)
        showImplementationDate = getKeyValueStr("实施日期：", implementation_date?:"",false)
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        StandView(stand = this, modifier = modifier)
    }

    /**
     * With isOnlyOne, the counter is raised before reporting, so later calls send nothing even for
     * a new page; otherwise every call sends a show event.
     */
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        if (isOnlyOne){
            if (reportCount == 0){
                reportCount += 1
                reportShowParams()
            }
        }else{
            reportShowParams()
        }
    }

    /**
     * If no UI info was injected, the page fields are written as JSON null rather than omitted.
     */
    private fun reportShowParams(){
        val jsonObject = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultType", "标准")
            put("businessType", ContentType.TYPE_REPORT.businessType)
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("requirement_id", "725")
            put("track_sign", "aqzdsearch.b3906.c5921.show.SC_EVENT_00069")
        }
        SensorTracker.track("SC_EVENT_00069",jsonObject)
    }

    /**
     * Carries the same fields as the show event plus businessId, under its own event name, and no
     * counter limits how often it is sent.
     */
    fun reportItemClickAction() {
        val jsonObject = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("businessId", id)
            put("resultType", "标准")
            put("businessType", ContentType.TYPE_REPORT.businessType)
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("requirement_id", "725")
            put("track_sign", "aqzdsearch.b3906.c5921.click.SC_SEARCH_RESULT_CLICK_EVENT")
        }
        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT",jsonObject)
    }
}
