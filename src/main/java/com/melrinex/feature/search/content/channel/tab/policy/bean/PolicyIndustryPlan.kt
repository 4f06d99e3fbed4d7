/*
 * Models one industry-plan policy search result: it is decoded from JSON, builds highlighted
 * display text, draws itself as a card, and sends exposure and click tracking events. highLight
 * must run before the view reads the lateinit show fields, or reading them throws
 * UninitializedPropertyAccessException. injectUiData stores the tracking context that both report
 * methods read back. reportCount limits one-time exposure reports.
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
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import app.policy.view.PolicyIndustryPlanView

@Serializable
class PolicyIndustryPlan(
    val applyStatus: Int? = null,
    val id: String = "",
    /**
     * 单家企业最高可申领金额
     */
    val maxSubsidyMoney: Float = 0f,
    /**
     * 扶持企业家数
     */
    val subsidyCompanyCount: Int = 0,
    /**
     * 资助总额
     */
    val totalSubsidyMoney: Float = 0f,
    /**
     * 类型
     */
    val type: Int = -1,

    val projectEightTypeNames: List<String>? = null,
    /**
     * 外链
     */
    val jumpUrl: String? = null,
    /**
     * 标题
     */
    val title: String? = null,
    val oldTitle: String? = null,

    /**
     * 标题
     */
    val projectPublicityName: String? = null,


    /**
     * 公示原文标题
     */
    val materialTitle: String? = null,



) : Policy(), SensorReportable, ShowReportable, UiDataInjectable {

    /**
     * Sent as a string in both tracking payloads.
     */
    override var pageOrder : Int = 0

    /**
     * 记录上报的次数，用于曝光上报，只在曝光时上报一次
     */
    override var reportCount: Int = 0

    /**
     * ui 埋点数据，进行赋值后进行ui 上报
     */
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    /**
     * Stays true until highLight runs. It then becomes false only when all three figures are
     * missing.
     */
    @Transient
    var showColumnKeyValue: Boolean = true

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

    override fun getInjectUiData(): SensorUiInfo? = sensorUiInfo

    /**
     * The title falls back when title is null or empty: type 2 uses projectPublicityName, any
     * other type uses materialTitle, and a null result becomes "". For example, title "" with type
     * 2 and projectPublicityName "A" highlights "A".
     */
    override fun highLight() {
        val title = title.let {
            if (it.isNullOrEmpty()) {
                if (type == 2)
                    projectPublicityName
                else materialTitle
            } else it
        } ?: ""
        showTitle = run {
            val light = highlightWords(title, marks)

            light
        }


        // A null oldTitle highlights an empty string, so showOldTitle is always initialized.
        showOldTitle = kotlin.run {
            val light = highlightWords(oldTitle ?: "", marks)
            light
        }

        // Only strictly positive amounts are formatted; zero or negative shows the placeholder.
        // The amount goes through Float.toString first, so 1500000f reaches numFormatAndShow as
        // "1500000.0".
        val showMoneyStr = totalSubsidyMoney.let {
            if (it > 0) {
                numFormatAndShow(totalSubsidyMoney.toString())
            } else {
                "未公开"
            }
        }
        showTotalSubsidyMoney = getColumnKeyValueStr(
            "资助总额",
            showMoneyStr
        )
        val maxShowMoneyStr = maxSubsidyMoney.let {
            if (it > 0) {
                numFormatAndShow(maxSubsidyMoney.toString())
            } else {
                "未公开"
            }
        }
        showMaxSubsidyMoney = getColumnKeyValueStr(
            "单笔最高",
            maxShowMoneyStr
        )

        // For example, 12 gives "12家", while 0 or a negative count gives "--".
        val countStr = subsidyCompanyCount.let {
            if (it > 0) {
                "${it}家"
            } else "--"
        }
        showSubsidyCompanyCount = getColumnKeyValueStr(
            "扶持企业数",
            countStr
        )

        // A null inherited industryName is shown as an empty value.
        val industryName = industryName
        showIndustryName = getRowKeyValueStr("适用行业：", industryName ?: "")

        // Compares against the exact placeholder strings produced above. If a placeholder text
        // changes there, it must change here too, or the columns will never be hidden.
        showColumnKeyValue =
            !(showMoneyStr == "未公开" && maxShowMoneyStr == "未公开" && countStr == "--")

    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    /**
     * With isOnlyOne, the event is sent only while reportCount is 0 and the count is then raised,
     * so later calls send nothing. Without it, every call reports and the count is left unchanged.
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

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // PolicyCard gets this item and a content lambda whose argument is passed on to
        // PolicyIndustryPlanView.
        PolicyCard(this, modifier) {
            PolicyIndustryPlanView(this, it)
        }
    }

    /**
     * Each injected field is read through getInjectUiData. If injectUiData was never called, or
     * was given null, those keys are written as JSON null.
     */
    private fun reportShowParams() {
        SensorTracker.track(
            "SC_EVENT_00069",
            buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)
                // Prefers projectPublicityName over materialTitle and never uses title, so it can
                // differ from the displayed heading.
                put("resultName", projectPublicityName ?: materialTitle)
                put("businessId", id)
                put("resultType", "通知公示文件")
                put("businessType", "2")
                put("pageOrder", pageOrder.toString())
                put("businessSource", getInjectUiData()?.expertPageSource)
                put("pageTab", getInjectUiData()?.extMsg)
                put("searchKey", searchKey)
                put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
                put("pageName", getInjectUiData()?.pageName)
                put("requirement_id", "257")
                put("track_sign", "ageneral.b1748.show.SC_EVENT_00069")
            }
        )
    }

    /**
     * Sends the same payload as reportShowParams except for the event name and track_sign. A field
     * change in one method should be made in the other too.
     */
    fun exertReportSearchResultClickMsg() {
        SensorTracker.track(
            "SC_SEARCH_RESULT_CLICK_EVENT",
            buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)
                put("resultName", projectPublicityName ?: materialTitle)
                put("businessId", id)
                put("resultType", "通知公示文件")
                put("businessType", "2")
                put("pageOrder", pageOrder.toString())
                put("businessSource", getInjectUiData()?.expertPageSource)
                put("pageTab", getInjectUiData()?.extMsg)
                put("searchKey", searchKey)
                put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
                put("pageName", getInjectUiData()?.pageName)
                put("requirement_id", "257")
                put("track_sign", "ageneral.b1748.click.SC_SEARCH_RESULT_CLICK_EVENT")
            }
        )
    }
}
