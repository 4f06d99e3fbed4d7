/*
 * Represents one approved-funding search result that can be serialized, displayed and tracked.
 * highLight turns the raw amounts and company count into transient display strings, and it must
 * run before any lateinit show field is read. injectUiData stores page context, which the show and
 * click events read back through getInjectUiData. targetSensorShowReport sends the show event,
 * limited to once per object when isOnlyOne is set. viewBuilder draws the item as a
 * PolicyPublicView inside a PolicyCard.
 */
package com.melrinex.feature.search.content.channel.tab.policy.bean

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import app.policy.view.PolicyPublicView
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import policy.ui.PolicyCard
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
/**获批名单**/
class PolicyPublic(
    val maxSubsidyMoney: Float = 0F,  // 单笔最高资助金额
    val paramsCode: String? = null,
    val projectName: String? = null, // 扶持项目名称
    val subsidyCompanyCount: Int = 0,  // 扶持企业数
    val totalSubsidyMoney: Float = 0F, // 资助总额
    val jumpUrl: String? = null // 跳转链接
) : Policy(), UiDataInjectable, SensorReportable, ShowReportable {

    /**
     * Set by highLight; it becomes false only when all three columns end up as placeholders.
     */
    @Transient
    var showColumnKeyValue: Boolean = true
    /**
     * The lateinit display fields are assigned only in highLight, so reading them before it runs
     * throws UninitializedPropertyAccessException.
     */
    @Transient
    lateinit var showMaxSubsidyMoney: AnnotatedString
    @Transient
    lateinit var showProjectName: AnnotatedString
    @Transient
    lateinit var showSubsidyCompanyCount: AnnotatedString
    @Transient
    lateinit var showTotalSubsidyMoney: AnnotatedString


    override var pageOrder: Int = 0
    /**
     * Changes only in isOnlyOne mode and is never reset here, so once the show event is sent,
     * later isOnlyOne calls on this object send nothing.
     */
    override var reportCount: Int = 0
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    override fun highLight() {
        showProjectName = highlightWords(projectName.orEmpty(), marks)

        // A zero or negative total shows "未公开" instead of a formatted amount; maxSubsidyMoney
        // follows the same rule below.
        val showTotalSubsidyMoneyTemp =
            if (totalSubsidyMoney > 0) numFormatAndShow(totalSubsidyMoney.toString()) else "未公开"
        showTotalSubsidyMoney =
            getColumnKeyValueStr(key = "资助总额", showTotalSubsidyMoneyTemp)
        val showMaxSubsidyMoneyTemp =
            if (maxSubsidyMoney > 0) numFormatAndShow(maxSubsidyMoney.toString()) else "未公开"
        showMaxSubsidyMoney = getColumnKeyValueStr(key = "单笔最高", showMaxSubsidyMoneyTemp)

        // For example, 12 becomes "12家", while 0 or a negative count becomes "--".
        val showSubsidyCompanyCountTemp =
            if (subsidyCompanyCount > 0) "$subsidyCompanyCount" + "家" else "--"
        showSubsidyCompanyCount =
            getColumnKeyValueStr(key = "扶持企业数", showSubsidyCompanyCountTemp)

        // Tests the placeholder strings: total 0, max 0 and count 0 give false, and any single
        // real value gives true.
        showColumnKeyValue = (showTotalSubsidyMoneyTemp != "未公开" || showMaxSubsidyMoneyTemp != "未公开"
                || showSubsidyCompanyCountTemp != "--")
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // On the first isOnlyOne call, reportCount goes from 0 to 1 and the event is sent; on the
        // second call, nothing happens. Without isOnlyOne, every call reports and reportCount is
        // left unchanged.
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
        // The injected UI fields are read null-safely, so if injectUiData was never called, those
        // keys are sent with null values.
        val paramMap = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", projectName)
            put("businessId", "")
            put("resultType", "获批名单")
            put("businessType", "2")
            put("pageOrder", "$pageOrder")// 第几个企业
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("pageName", getInjectUiData()?.pageName)
            put("requirement_id", "257")
            put("track_sign", "ageneral.b1748.show.SC_EVENT_00069")
        }
        SensorTracker.track("SC_EVENT_00069", paramMap)
    }

    fun exertReportSearchResultClickMsg() {
        val paramMap = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", projectName)
            put("businessId", "")
            put("resultType", "获批名单")
            put("businessType", "2")
            // Unlike the show event, the click event sends an empty pageOrder.
            put("pageOrder", "")// 第几个企业
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("pageName", getInjectUiData()?.pageName)
            put("requirement_id", "257")
            put("track_sign", "ageneral.b1748.click.SC_SEARCH_RESULT_CLICK_EVENT")
        }
        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT", paramMap)
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // PolicyCard receives this item and hands its modifier to the lambda, which
        // PolicyPublicView then uses.
        PolicyCard(data = this, modifier = modifier) {
            PolicyPublicView(data = this, modifier = it)
        }
    }
}
