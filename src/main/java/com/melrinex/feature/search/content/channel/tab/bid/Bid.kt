/*
 * Holds one tender and bid search result read from JSON, prepares its display text and sends
 * analytics events for it. Its @Transient display fields are filled only by highLight, so
 * highLight must run before anything reads them. Page context comes in through injectUiData and is
 * shared by the exposure and click reports. The exposure and click reports send the same
 * parameters except the event name and track_sign. viewBuilder hands this object to BidView for
 * rendering.
 */
package com.melrinex.feature.search.content.channel.tab.bid

import com.melrinex.lib.view.fromLongCached

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import bid.view.BidView
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.feature.search.formatText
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

/**
 * 招投标
 *
 * @property unique_id 唯一id
 * @property title 标题
 * @property notice_type 公告类型
 * @property notice_type_sub 公告类型子类型
 * @property province 省份
 * @property city 城市
 * @property first_business_type 一级业务类型
 * @property purchaser 采购方
 * @property purchaser_eid_link 采购方外链
 * @property proxy 招投标代理方
 * @property proxy_eid_link 招投标代理方外链
 * @property bid_win 中标方
 * @property bid_win_eid_link 中标方外链
 * @property max_budget 预算金额，单位：元
 * @property involvingMoneyList 涉及金额
 * @property publish_time 发布时间
 * @property tender_end_time 截标时间
 * @property contactList 联系方式
 * @property appLink 详情页链接
 * @property linkUrl 原文链接
 * @property businessSource 业务来源
 * @property address 省份城市拼接
 * @property bidResult 公告类型拼接
 * @property maxBudgetMoney 预算金额转化为万元
 * @property showTitle 高亮标题
 * @property showPurchaser 采购方外链
 * @property showProxy 代理方外链
 * @property showBid 中标方外链
 */
@Serializable
class Bid(
    val unique_id: String?,
    val title: String?,
    val notice_type: String?,
    val notice_type_sub: String?,
    val province: String?,
    val city: String?,
    val first_business_type: String?,
    val purchaser: List<String>?,
    val purchaser_eid_link: List<String>?,
    val proxy: List<String>?,
    val proxy_eid_link: List<String>?,
    val bid_win: List<String>?,
    val bid_win_eid_link: List<String>?,
    val max_budget: String?,
    val involvingMoneyList: List<String>?,
    val publish_time: String?,
    val tender_end_time: String?,
    val contactList: List<String>?,
    val appLink: String?,
    val linkUrl: String?,
    val businessSource: String?
) : SearchContentBean(),
    SensorReportable,
    ShowReportable,
    UiDataInjectable {

    /**
     * These lateinit fields are skipped by kotlinx.serialization and stay unassigned until
     * highLight sets all seven; reading one earlier throws UninitializedPropertyAccessException.
     */
    @Transient
    lateinit var address: String

    @Transient
    lateinit var bidResult: String

    @Transient
    lateinit var maxBudgetMoney: String

    @Transient
    lateinit var showTitle: AnnotatedString

    @Transient
    lateinit var showPurchaser: AnnotatedString

    @Transient
    lateinit var showProxy: AnnotatedString

    @Transient
    lateinit var showBid: AnnotatedString

    /**
     * Stays null until injectUiData is called, in which case pageTitle, businessSource, pageTab
     * and searchRequestId are put into the report JSON as null.
     */
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    override fun getInjectUiData(): SensorUiInfo? = sensorUiInfo

    override var pageOrder = 0

    /**
     * Only the once-only exposure path increments this, so it counts once-only reports, not every
     * report.
     */
    override var reportCount = 0

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    /**
     * With isOnlyOne true, the first call reports and raises reportCount to 1, and later calls
     * return without reporting. With false, every call reports and the counter is left alone, so a
     * later once-only call still reports once.
     */
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        if (isOnlyOne) {
            // 只上报一次曝光
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
            return
        }
        reportShowParams()
    }

    private fun reportShowParams() {
        // pageOrder is sent as text, for example 3 becomes "3", while resultType and businessType
        // come from the TYPE_BID content type.
        val params = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", title)
            put("resultType", ContentType.TYPE_BID.value)
            put("businessType", ContentType.TYPE_BID.businessType)
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("requirement_id", "346")
            put("track_sign", "aqzdys.b3019.c3021.show.SC_EVENT_00069")
        }
        SensorTracker.track("SC_EVENT_00069", params)
    }

    /**
     * Unlike the exposure report, this has no count guard, so each call sends a click event.
     */
    fun exertReportSearchResultClickMsg() {
        val params = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", title)
            put("resultType", ContentType.TYPE_BID.value)
            put("businessType", ContentType.TYPE_BID.businessType)
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("requirement_id", "346")
            put("track_sign", "aqzdys.b3019.c3021.click.SC_SEARCH_RESULT_CLICK_EVENT")
        }
        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT", params)
    }

    /**
     * Joins the notice types with " | " when both are non-empty. For example, "中标" and "结果" give
     * "中标 | 结果", only "结果" gives "结果", and both null give an empty string.
     */
    override fun highLight() {
        bidResult = ""
        if (!notice_type.isNullOrEmpty()) {
            bidResult += notice_type
        }
        if (!notice_type_sub.isNullOrEmpty()) {
            // The separator is added only when notice_type is present, the same way address
            // below omits it.
            if (bidResult != "") {
                bidResult += " | "
            }
            bidResult += notice_type_sub
        }
        // Built the same way as bidResult: province "浙江" with a null city gives "浙江".
        address = ""
        if (!province.isNullOrEmpty()) {
            address += province
        }
        if (!city.isNullOrEmpty()) {
            if (address != "") {
                address += " | "
            }
            address += city
        }
        // Converts yuan to 万 by dividing by 10000. For example, "1234567" becomes 123.4567 before
        // the two-decimal format, and a null budget gives "0.00万". Text that is not a number makes
        // toFloat throw.
        maxBudgetMoney = formatText("%.2f", (max_budget?.toFloat() ?: 0.0f) / 10000) + "万"
        // A null title is highlighted as an empty string, so showTitle is always assigned.
        showTitle = highlightWords(title ?: "", marks)
        showPurchaser = getShowAnnotatedString(purchaser, purchaser_eid_link)
        showProxy = getShowAnnotatedString(proxy, proxy_eid_link)
        showBid = getShowAnnotatedString(bid_win, bid_win_eid_link)
    }

    /**
     * 处理自定义字体样式
     */
    private fun getShowAnnotatedString(
        textList: List<String>?,
        linkList: List<String>?
    ): AnnotatedString {
        // Joins the names with "；" and marks a name only when the link at the same index is
        // non-empty. For example, names ["A","B"] with links ["","u"] give "A；B", where only B is
        // blue and carries a "link" annotation holding "u". A null name list gives an empty
        // string. Names past the end of a shorter link list stay plain because getOrNull returns
        // null.
        val resultAnnotatedString = with(AnnotatedString.Builder()) {
            textList?.forEachIndexed { index, text ->
                val start = length
                append(text)
                val end = length
                if (linkList?.getOrNull(index)?.isNotEmpty() == true) {
                    addStyle(
                        SpanStyle(
                            color = 0xFF3981F4.fromLongCached(),
                        ),
                        start,
                        end,
                    )
                    addStringAnnotation(
                        "link",
                        linkList[index],
                        start,
                        end,
                    )
                }
                // Adds the separator only between names, so no trailing "；" follows the last one.
                if (index != textList.lastIndex) {
                    append("；")
                }
            }
            toAnnotatedString()
        }
        return resultAnnotatedString
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // Rendering is left to BidView, which receives this object with its prepared display
        // fields.
        return BidView(data = this, modifier = modifier)
    }

}
