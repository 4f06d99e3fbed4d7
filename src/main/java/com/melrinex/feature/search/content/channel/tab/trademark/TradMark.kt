/*
 * Holds one trademark search result decoded from JSON and prepares it for display and analytics.
 * highLight() must run before anything reads showName, showAppDate or showAppPerson, because these
 * lateinit fields throw if read while unset. The same call derives stateStyle from statusflag and
 * labelStyle from global_statusflag_code. Sensor info is stored through injectUiData, and both
 * tracking methods read it back to fill the same set of event fields. viewBuilder hands the whole
 * bean to TradMarkView.
 */
package com.melrinex.feature.search.content.channel.tab.trademark

import com.melrinex.lib.view.fromLongCached

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.melrinex.feature.search.content.ContentType
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import builder.BuildContext
import app.util4.DateUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorReportable
import sensor.ShowReportable
import sensor.UiDataInjectable
import sensor.SensorTracker.track
import app.ui2.TradMarkView
import app.ui2.getErrorStyle
import app.ui2.getInfoStyle
import app.ui2.getNeutralStyle
import app.ui2.getSuccessStyle
import app.ui2.getWarningStyle

/**
 * Constructor properties map to JSON keys under their exact snake_case names, because no property
 * is renamed for serialization.
 */
@Serializable
class TradMark(
    val agent_name: String? = null,// 代理人
    val app_date: String? = null,// 申请日期
    val app_person: String? = null,// 申请人
    val country_code: String? = null,// 国籍代码
    val country_name: String? = null,// 国籍名称
    val first_pubdate: String? = null,// 初审公告日期
    val global_statusflag_code: String? = null,// 状态码
    val global_statusflag_name: String? = null,// 状态
    val hasFavorite: Boolean?,// 是否已收藏
    val id: String? = null,
    val image_url: String? = null,// 图片URL
    val legal_status: String? = null,// 法律状态名称
    val legal_status_code: String? = null,// 法律状态编码
    val name: String? = null,// 商标名
    val nice_type_name: String? = null,// 类别名称
    val nice_type_num: String? = null,// 类别号
    val nice_type_num_name: String? = null,// 类别号与名称
    val ori_name: String? = null,// 原始名称
    val ori_reg_num: String? = null,// 原始注册号
    val priority_date_info: String? = null,// 优先权
    val reg_num: String? = null,// 注册号
    val reg_pubdate: String? = null,// 注册公告日期
    val similar_code_num: String? = null,// 相似群组
    val similar_name_str: String? = null,// 相似群名
    val statusflag: Int?,// 状态标识
    val tm_type: String? = null,// 商标类型编码
    val tm_type_name: String? = null,// 商标类型名称
    val detailUrl: String? = null,
    val collectId: String? = null,
    val appDetailUrl: String? = null,

    var out_num: String? = null,// 外部编号
) : SearchContentBean(),
    SensorReportable, ShowReportable, UiDataInjectable {
    /**
     * Transient, so it is never read from or written to JSON; it is assigned only inside
     * highLight().
     */
    @Transient
    lateinit var showName: AnnotatedString

    @Transient
    lateinit var showAppDate: AnnotatedString

    @Transient
    lateinit var showAppPerson: AnnotatedString

    /**
     * The first value is the status text shown to the user, and the second is the colour pair
     * returned by one of the style getters.
     */
    @Transient
    var stateStyle: Pair<String, Pair<Color, Color>>? = null

    @Transient
    var labelStyle: Pair<Color, Color>? = null

    /**
     * Sent as a string in both tracking events.
     */
    override var pageOrder: Int = 0

    /**
     * Used only as a once-only guard when targetSensorShowReport is called with isOnlyOne set to
     * true.
     */
    override var reportCount: Int = 0
    /**
     * Builds the display strings by highlighting the inherited marks inside the raw field values,
     * then picks the styles.
     */
    override fun highLight() {
        showName = highlightWords(name ?: "", marks)

        showAppDate = buildAnnotatedString {
            // The label prefix is drawn in a fixed colour, and only the value appended after it
            // gets search highlighting.
            withStyle(SpanStyle(color = 4289245372L.fromLongCached())) {
                append("申请日期：")
            }
            // app_date is parsed as a number before DateUtils.formatDay formats it, so a
            // non-numeric string makes toLong throw. A null or empty date leaves only the label.
            if (!app_date.isNullOrEmpty())
                append(highlightWords(DateUtils.formatDay(app_date.toLong()), marks))
        }
        showAppPerson = buildAnnotatedString {
            withStyle(SpanStyle(color = 4289245372L.fromLongCached())) {
                append("申请人：")
            }
            // A null applicant is highlighted as an empty string, so only the label is shown.
            append(highlightWords(app_person ?: "", marks))
        }
        // For example, statusflag 3 gives "审中" with the warning style, while null or any value
        // outside 1 to 4 leaves stateStyle null.
        stateStyle =
            when (statusflag) {
                1 -> "有权" to getSuccessStyle()
                2 -> "无权" to getInfoStyle()
                3 -> "审中" to getWarningStyle()
                4 -> "其它" to getNeutralStyle()
                else -> null
            }

        // Codes outside these lists leave labelStyle null; "RE" alone also depends on the status
        // name, taking getWarningStyle() only when it equals "已注册".
        labelStyle =
            when (global_statusflag_code) {
                "RE" -> {
                    if (global_statusflag_name == "已注册")
                        getWarningStyle()
                    else
                        getErrorStyle()
                }

                "RN", "RG", "MA", "OTS", "AN", "AS" -> getNeutralStyle()
                "AL", "OJ", "CA", "EX", "RJ" -> getErrorStyle()
                "AP", "RV", "PL" -> getWarningStyle()
                "FI", "LC" -> getSuccessStyle()
                "IV", "IVA", "EN" -> getInfoStyle()
                else -> null
            }
    }

    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    override fun getInjectUiData(): SensorUiInfo? = sensorUiInfo

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    /**
     * With isOnlyOne set, the first call reports and raises reportCount to 1, and later calls do
     * nothing. Without isOnlyOne, every call reports and the counter is left untouched.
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
     * Uses the Txt variants of the content type's names. Fields whose injected UI data or value is
     * null are written as JSON nulls.
     */
    private fun reportShowParams() {
        track("SC_EVENT_00069", buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            // The registration number serves as both resultName and businessId.
            put("resultName", reg_num)
            put("businessId", reg_num)
            put("resultType", ContentType.TYPE_TRADMARK.resultTypeTxt)
            put("businessType", ContentType.TYPE_TRADMARK.businessTypeTxt)
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
        })
    }

    /**
     * Sends the same fields as the show report, except that resultType and businessType come from
     * value and businessType instead of the Txt variants.
     */
    fun exertReportSearchResultClickMsg() {
        track("SC_SEARCH_RESULT_CLICK_EVENT", buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", reg_num)
            put("businessId", reg_num)
            put("resultType", ContentType.TYPE_TRADMARK.value)
            put("businessType", ContentType.TYPE_TRADMARK.businessType)
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
        })
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // Passes this whole bean to the view, which reads the fields prepared by highLight().
        TradMarkView(this, modifier)
    }

}
