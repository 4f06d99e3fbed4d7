/*
 * Turns a policy project record from search results into styled text for its card, and sends show
 * and click analytics events for it. highLight() builds every display string in one pass;
 * getSubsidyMoney() picks the reward wording from the subsidy type, and getMoneyHighLightText()
 * colors the amounts in it. The UI info given to injectUiData() supplies the page fields that both
 * events read. viewBuilder() reads the show* fields, so highLight() must run before the card is
 * drawn.
 */
package com.melrinex.feature.search.content.channel.tab.policy.bean

import com.melrinex.lib.view.fromLongCached

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.withStyle
import policy.ui.PolicyCard
import com.melrinex.feature.search.formatText
import com.melrinex.lib.view.highLightWithClear
import com.melrinex.vendor.channel.report.SensorUiInfo
import app.policy.view.PolicyProjectView
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import builder.BuildContext
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable

/**
 * Serialized fields are nullable or defaulted, so a payload that leaves out a key still decodes.
 */
@Serializable
data class PolicyProject(
    val projectId: String? = null,
    val applyStatus: Int? = null,
    val projectEightTypeName: String? = null,
    val projectName: String? = null,
    val subsidyCompanyCount: Int = 0,
    var projectSubsidy: Subsidy? = null,
    val jumpUrl: String? = null,
    val suitList: List<String>? = null,
    val applyStartDate: String? = null,
    val applyEndDate: String? = null,
    val dataSources: String? = null,// 1：至；其他：-
) : Policy(), SensorReportable, ShowReportable, UiDataInjectable {
    /**
     * Kept out of serialization; it stays null until injectUiData() runs, and until then the page
     * fields in both events are sent as null.
     */
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    /**
     * The show* fields are set only by highLight(), and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    @Transient
    lateinit var showProjectName: AnnotatedString // 项目名称

    @Transient
    lateinit var showApplyDate: AnnotatedString // 申请时间

    @Transient
    lateinit var showSubsidyCompanyCount: AnnotatedString // 支持企业

    @Transient
    lateinit var showIndustryName: AnnotatedString //适用行业

    @Transient
    lateinit var showSubsidyMoney: AnnotatedString //补贴金额

    /**
     * Stays unset even after highLight() when suitList is null, empty or starts with null.
     */
    @Transient
    lateinit var showSuit: AnnotatedString //适用对象

    override var pageOrder = 0
    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    /**
     * Returns the fallback label when there is no subsidy object, and null for an unknown
     * subsidyType or for missing required amounts; highLight() treats that null as the fallback
     * label too.
     */
    fun getSubsidyMoney(): String? {
        val subsidy = projectSubsidy ?: return "政策支持"
        when (subsidy.subsidyType) {
            1 -> {
                // Type 1 needs only firstMoney, and the text ends with the 万 unit.
                subsidy.firstMoney ?: return null
                return "补贴金额${getPriceNoZero(subsidy.firstMoney)}万"
            }

            2 -> {
                if (isMoneyEmpty(subsidy.subsidyMethod) || subsidy.subsidyRatio == null || isMoneyEmpty(subsidy.maxSubsidyMoney)) {
                    return null
                }
                val subsidyMoneyMax = numFormatAndShow(subsidy.maxSubsidyMoney!!.toString())
                // A null ratio already returned at the guard above, so this branch is reached only
                // when subsidyMethod is null or empty.
                return if (subsidy.subsidyMethod.isNullOrEmpty() || subsidy.subsidyRatio == null) {
                    if (subsidy.subsidyMethod.isNullOrEmpty()) {
                        "最高${subsidyMoneyMax}"
                    } else {
                        "${subsidy.subsidyMethod}, 最高${subsidyMoneyMax}"
                    }
                } else {
                    // The ratio is a fraction shown to one decimal, so 0.15 becomes "15.0%".
                    val subsidyRatioTxt =
                        "${formatText("%.1f", subsidy.subsidyRatio?.times(100) ?: 0.0)}%"
                    "${subsidy.subsidyMethod}x${subsidyRatioTxt}, 最高${subsidyMoneyMax}"
                }
            }

            3 -> {
                if (isMoneyEmpty(subsidy.maxSubsidyMoney)) {
                    return null
                }
                // A missing minimum gives "up to max" wording; otherwise the text is the range
                // "min-max", and only the max goes through numFormatAndShow.
                if (isMoneyEmpty(subsidy.minSubsidyMoney)) {
                    return "补贴金额最高${numFormatAndShow(getPriceNoZero(subsidy.maxSubsidyMoney!!))}"
                }
                return "补贴金额${getPriceNoZero(subsidy.minSubsidyMoney!!)}-${numFormatAndShow(getPriceNoZero(subsidy.maxSubsidyMoney!!))}"
            }

            4 -> {
                // Type 4 needs both a price description and a max amount, or it yields null.
                if (subsidy.priceDescription.isNullOrEmpty() || isMoneyEmpty(subsidy.maxSubsidyMoney)) {
                    return null
                }
                val maxMoney = numFormatAndShow(getPriceNoZero(subsidy.maxSubsidyMoney!!))
                return "${subsidy.priceDescription}, 最高${maxMoney}"
            }
        }
        return null
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        this.sensorUiInfo = uiData
    }

    override var reportCount = 0

    // 只show一次
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // In one-shot mode the counter is raised before reporting, so later calls on this instance
        // send nothing.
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
        SensorTracker.track(
            "SC_EVENT_00069",
            buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)
                put("resultName", projectName)
                put("businessId", projectId)
                put("resultType", "政策项目")
                put("businessType", "2")
                // The show event sends the list position as a string, while the click event below
                // sends an empty pageOrder.
                put("pageOrder", "$pageOrder")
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

    fun exertReportSearchResultClickMsg() {
        SensorTracker.track(
            "SC_SEARCH_RESULT_CLICK_EVENT",
            buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)
                put("resultName", projectName)
                put("businessId", projectId)
                put("resultType", "政策项目")
                put("businessType", "2")
                put("pageOrder", "")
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

    /**
     * Splits the text around each run of digits followed by 万 and colors only those runs. For
     * example, "补贴金额50万" becomes a plain "补贴金额" followed by a colored "50万". In "1.5万" only "5万"
     * matches, because the regex skips the dot.
     */
    private fun getMoneyHighLightText(text: String): AnnotatedString {
        val builder = AnnotatedString.Builder()
        var lastIndex = 0

        val pattern = """\d+万""".toRegex()
        val matches = pattern.findAll(text)

        matches.forEach { match ->
            val start = match.range.first
            val end = match.range.last + 1

            // Adds the plain text between the end of the previous match and this one, and skips it
            // when two matches touch.
            if (start > lastIndex) {
                builder.append(text.substring(lastIndex, start))
            }

            builder.withStyle(
                SpanStyle(color = 0xFFFF4A53.fromLongCached())
            ) {
                append(text.substring(start, end))
            }

            lastIndex = end
        }

        // Adds the text after the last match, or the whole string when nothing matched.
        if (lastIndex < text.length) {
            builder.append(text.substring(lastIndex))
        }

        return builder.toAnnotatedString()
    }

    override fun highLight() {
        showProjectName = (projectName ?: "").highLightWithClear(marks)
        // With start A and end B the result is "A至B" when dataSources is "1" and "A-B" otherwise.
        // With only one date there is no separator, and with neither the value is empty.
        var applyDate = ""
        if (!applyStartDate.isNullOrEmpty()) applyDate += applyStartDate
        if (!applyEndDate.isNullOrEmpty()) {
            if (applyDate.isNotEmpty()) {
                applyDate += if (dataSources == "1") "至" else "-"
            }
            applyDate += applyEndDate
        }
        showApplyDate = getRowKeyValueStr("申报时间：", applyDate)
        showSubsidyCompanyCount = getRowKeyValueStr("扶持企业：", "${subsidyCompanyCount}家")
        showIndustryName = getRowKeyValueStr("适用行业：", industryName ?: "")
        // 明确的补贴金额高亮
        val subsidyMoney = getSubsidyMoney()
        val showSubsidyMoneyText = if (subsidyMoney.isNullOrEmpty()) "政策支持" else {
            getMoneyHighLightText(subsidyMoney)
        }
        // A fixed-color label goes first, followed by the reward text, whose amounts are
        // highlighted unless it fell back to the default label.
        showSubsidyMoney = AnnotatedString.Builder().apply {
            withStyle(SpanStyle(color = 0xFFA8B0BC.fromLongCached())) {
                append("政策奖励：")
            }
            append(showSubsidyMoneyText)
        }.toAnnotatedString()

        if (!suitList.isNullOrEmpty()) {
            suitList.firstOrNull()?.let {
                showSuit = getRowKeyValueStr("适用对象：", it)
            }
        }
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // The qualified this passes this project to the inner view, with the lambda's argument
        // from PolicyCard.
        PolicyCard(this, modifier) {
            PolicyProjectView(this@PolicyProject, it)
        }
    }

}
