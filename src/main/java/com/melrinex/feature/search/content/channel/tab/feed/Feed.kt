/*
 * Holds one search result for a content resource and reports show and click events for it to
 * SensorTracker. Both reports carry the result's fields, the ContentType worked out from
 * resourceType and createType, and the SensorUiInfo stored earlier by injectUiData. Without that
 * injected info, the UI fields are sent empty. highLight has to run before showTitle is read, and
 * viewBuilder passes the item to FeedView for drawing.
 */
package com.melrinex.feature.search.content.channel.tab.feed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import barview.FeedView
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.feature.search.formatText
import com.melrinex.feature.search.content.ContentType
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import builder.BuildContext

@Serializable
class Feed(
    var id: String? = null,
    var jumpType: Int = 0,
    var title: String? = null,
    var resourceId: String? = null,
    var resourceType: Int = 0,
    var layout: String? = "0",
    var showLabel: String? = null,//显示标签字符串，如：城市，行业
    var labelLayout: Int = 0,
    var top3LabelLayout: Int = 0,
    var showReadNum: Int = 0,//展示的阅读数
    var coverImg: String? = null,//封面图，多个封面以逗号分隔
    var resourceAttr: Int = 0, //资源属性
    var likeNum: Int = 0, //点赞数
    var readNum: Int = 0, //阅读数目
    var shareNum: Int = 0,//分享数
    var allowComment: Int = 0,//是否允许评论
    var contentShowLabel: String? = null,
    var contentShowLabelCode: String? = null,
    var contentLabelName: String? = null, // 内容页面展示标签
    var thirdContentLabel: Map<String, String?>? = null,
    var isShowShielding: Int? = null,
    var simpleEnterpriseInfo: Map<String, String?>? = null,
    var pcDetailUrl: String? = null,
    var isRelease: Int? = null,//是否发布
    var regionName: String? = "",//发布地
    var specialType: Int = 0,
    var detailUrl: String? = null,
    var lastUpdateTime: Long = 0,
    var source: String? = null,
    var likeDegree: Int = 0,
    var heatVal: Int = 0,
    var createType: Int = 0, //来源，0为人工创建
    var isStar: Int = 0,
    var extraStr: String? = null,
    var originalLabelCode: String? = null,
    var template: Template? = null,
    var top3Label: String? = null,
    var fromCollect: Boolean = false,  //search result from collect
    var collectId: String? = null, //search result collectid
    var flowPageOrder: Int? = null,
    var serverOrder: Int? = null, //查询结果service 返回的order
    var serverBatchNo: String? = null, //service返回的一次查询唯一Id
    var collectResLabel: List<kotlinx.serialization.json.JsonElement>? = null, //内容资源标签
    var trackEnevtName: String? = null,
) : SearchContentBean(), SensorReportable, ShowReportable, UiDataInjectable {
    // Set only by highLight; reading it before that call throws
    // UninitializedPropertyAccessException, and being transient it is never serialized.
    @Transient
    lateinit var showTitle: AnnotatedString
    override var pageOrder = 0
    // Only raised by once-only show reports, so a repeated-report path leaves it at zero.
    override var reportCount = 0

    // Null until injectUiData runs, and the report payloads read their UI fields from here.
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    private fun isLabourCreate(): Boolean {
        return createType == 0
    }

    // Worked out again on each read: resourceType 1, 3, 4, 7 and 8 map straight to a type, 0
    // depends on createType, and any other value falls back to image-text. For example,
    // resourceType 0 with createType 2 gives TYPE_CHAT_BOX.
    private val searchResultType: ContentType
        get() = when (resourceType) {
            1 -> {
                ContentType.TYPE_VIDEO
            }

            3 -> {
                ContentType.TYPE_SPECIAL_SUB
            }

            4 -> {
                ContentType.TYPE_PEER
            }

            7 -> {
                ContentType.TYPE_PUBLISH
            }

            8 -> {
                ContentType.TYPE_DECLARE
            }

            0 -> {
                when {
                    !isLabourCreate() -> ContentType.TYPE_CHAT_BOX
                    else -> ContentType.TYPE_CONTENT_IMG_TXT
                }
            }

            else -> {
                ContentType.TYPE_CONTENT_IMG_TXT
            }
        }


    // Null UI data or null fields go into the JSON as nulls, and pageOrder is sent as text.
    private fun reportShowParams() {
        val map = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", title)
            put("businessId", id)
            put("resultType", searchResultType.resultTypeTxt)
            put("businessType", searchResultType.businessTypeTxt)
            put("searchBusinessType", searchResultType.value)
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
        }
        SensorTracker.track("SC_EVENT_00069", map)
    }

    // Same payload as the show report; only the event name differs.
    fun contentReportSearchResultClickMsg() {
        val map = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", title)
            put("businessId", id)
            put("resultType", searchResultType.resultTypeTxt)
            put("businessType", searchResultType.businessTypeTxt)
            put("searchBusinessType", searchResultType.value)
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
        }
        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT", map)
    }

    // Returns the text before the first comma, so "a.jpg,b.jpg" gives "a.jpg"; a cover with no
    // comma is returned whole and a null cover gives null.
    fun getImgUrl(): String? {
        coverImg?.let {
            val coverImgs = it.split(",")
            if (coverImgs.isNotEmpty()) {
                return coverImgs[0]
            }
        }
        return null
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    // 超过一万按“万”、超过一亿按“亿”显示，保留一位小数
    fun getShowNumber(): String {
        // Zero or negative counts show nothing, which keeps this in step with isShowExtraBar
        // hiding the bar.
        if (showReadNum <= 0) return ""
        // Values up to 10000 inclusive are shown as plain digits.
        if (showReadNum <= 10000) return showReadNum.toString()
        // Values that would round to "10000.00" in 万 are shown in 亿 instead.
        if (showReadNum < 99999950) return formatText(
            "%.2f",
            showReadNum / 10000.0
        ).dropLast(1) + "万"
        // Same method for large counts: 123456789 becomes 1.23456789, then "1.23", then "1.2亿".
        return formatText("%.2f", showReadNum / 100000000.0).dropLast(1) + "亿"
    }

    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // With isOnlyOne set, only the first call on this instance reports; without it, every call
        // reports and the counter is left untouched.
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount += 1
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }

    override fun highLight() {
        // A null title is highlighted as an empty string against this result's marks.
        showTitle = highlightWords(title ?: "", marks)
    }

    fun isShowExtraBar(): Boolean {
        // True when a label will show or there is a positive read count for getShowNumber to
        // display.
        return isShowLabel() || showReadNum > 0
    }

    fun isShowLabel(): Boolean {
        // Either the normal label or the top-three label is enough, and blank-free empty strings
        // count as absent.
        return showLabel.isNullOrEmpty().not() || top3Label.isNullOrEmpty().not()
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // The view is given this item itself, so it reads the fields and helpers above.
        FeedView(this, modifier)
    }
}
