/*
 * Represents a policy-project search result: it turns the nested Subsidy record into a short
 * highlighted amount line and keeps a keyword-highlighted title, and it sends show and click
 * analytics events. Callers should first set titleMark through mark and page context through
 * injectUiData, because both report methods read these values. subsidyMoney picks one of four text
 * layouts from subsidyType. Show reporting can be limited to one event per instance through
 * reportCount, while click reporting always sends an event.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.formatDecimalFloat
import com.rallato.clientapp.common.common.bean.formatWanOrYiString
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import search.holder2.PolicyProjectHolder
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.GlobalSearchEventTracker
import app.util4.TextHelper
import app.util4.StringHelper

/**
 * Every constructor property has a default, so an instance can be created with no arguments and
 * any field left empty.
 */
open class PolicyProject(
    val projectId: String? = null,
    val applyStatus: Int? = null,
    val projectEightTypeName: String? = null,
    val projectName: String? = null,
    val subsidyCompanyCount: Int = 0,
    val departmentName: String? = null,
    val projectSubsidy: Subsidy? = null,
    val jumpUrl: String? = null,
    val suitList: List<String>? = null,
    val applyStartDate: String? = null,
    val applyEndDate: String? = null,
    val dataSources: String? = null,
    @Transient var searchType: Int = 0
) : Policy(), IApiBean, HolderMetaDataProvider, PageOrdered, UiDataReceiver, SensorReporter {
    /**
     * Both show and click events send this position as a string.
     */
    override var pageOrder: Int = 0
    /**
     * This stays null until injectUiData runs; until then the page title, source, tab, request id
     * and page name in every event are null.
     */
    private var sensorUiInfo: UiData? = null

    /**
     * 高亮显示的关键词
     */
    internal var titleMark: CharSequence? = null

    /**
     * The text is rebuilt on every read and is null when projectSubsidy is missing or subsidyType
     * matches none of the four branches. For example, type 1 with firstMoney "50" gives "补贴金额"
     * followed by the formatted price plus "万", with only the amount part in the highlight colour.
     */
    internal val subsidyMoney: CharSequence?
        get() {

            // Every amount span in this getter uses this same highlight colour.
            val hlColor = Color.parseColor("#FF4A53")
            val sp = SpannableStringBuilder()
            val projectSubsidy = this.projectSubsidy ?: return null

            // Subsidy.subsidyType starts at -1, so a record whose type was never set falls through
            // to else and returns null.
            when (projectSubsidy.subsidyType) {
                1 // 无定额
                -> return if (projectSubsidy.firstMoney.isNullOrEmpty()) {
                    null
                } else {
                    val s = getPriceNoZero(projectSubsidy.firstMoney) + "万"
                    sp.append("补贴金额")
                    sp.append(StringHelper.colorRangeNoContext(s, 0, s.length, hlColor))
                    sp
                }
                2 // 有定额
                -> {
                    val list = mutableListOf<String>()
                    // s holds the whole line as plain text, and list collects the parts to colour
                    // inside it.
                    val s = if (projectSubsidy.maxSubsidyMoney.isNullOrEmpty()) {
                        ""
                    } else {
                        // Without a method or a ratio, the cap is shown without a ratio, preceded
                        // by the method when there is one.
                        if (projectSubsidy.subsidyMethod.isNullOrEmpty() || projectSubsidy.subsidyRatio == null) {
                            if (!projectSubsidy.subsidyMethod.isNullOrEmpty()) {
                                val subsidyPrice = (projectSubsidy.maxSubsidyMoney!!).formatWanOrYiString()
                                list.add(subsidyPrice)
                                projectSubsidy.subsidyMethod + "," + "最高" + subsidyPrice
                            } else {
                                val subsidyPrice = (projectSubsidy.maxSubsidyMoney!!).formatWanOrYiString()
                                list.add(subsidyPrice)
                                "最高" + subsidyPrice
                            }
                        } else {
                            // The stored ratio is a fraction, so 0.3 becomes about 30 before
                            // formatDecimalFloat and then gets a "%" suffix.
                            val ratio = ((projectSubsidy.subsidyRatio?.toFloat() ?: 0f) * 100).formatDecimalFloat() + "%"
                            val subsidyPrice = (projectSubsidy.maxSubsidyMoney!!).formatWanOrYiString()
                            list.add(ratio)
                            list.add(subsidyPrice)

                            // The result looks like method + "x" + ratio + "," + "最高" + cap, and
                            // both the ratio and the cap are highlighted.
                            projectSubsidy.subsidyMethod + "x" + ratio + "," + "最高" + subsidyPrice
                        }
                    }
                    // Only the ratio and cap strings collected in list are coloured within s; the
                    // method text and separators keep the default colour. When the cap is
                    // missing, s is empty and the result is an empty coloured
                    // text, not null, so the row still appears with nothing in it.
                    return TextHelper.highlightTexts(s ?: "", list.toTypedArray(), hlColor)
                }
                // With only a maximum, the text reads "补贴金额最高" plus the cap. When a minimum is
                // also present, it shows a range in which only the maximum goes through
                // formatWanOrYiString.
                3 // 补贴金额
                -> return if (projectSubsidy.maxSubsidyMoney.isNullOrEmpty()) {
                    null
                } else if (projectSubsidy.minSubsidyMoney.isNullOrEmpty()) {
                    // "补贴金额最高" + XXX万
                    val subsidyPrice = (getPriceNoZero(projectSubsidy.maxSubsidyMoney)).formatWanOrYiString()
                    sp.append("补贴金额最高")
                    sp.append(StringHelper.colorRangeNoContext(subsidyPrice, 0, subsidyPrice.length, hlColor))
                    sp
                } else {
                    // 300-100万
                    val s = getPriceNoZero(projectSubsidy.minSubsidyMoney) + "-" + (getPriceNoZero(projectSubsidy.maxSubsidyMoney)).formatWanOrYiString()
                    sp.append("补贴金额")
                    sp.append(StringHelper.colorRangeNoContext(s, 0, s.length, hlColor))
                    sp
                }
                // Both the regional description and the cap must be non-empty; otherwise no line
                // is shown.
                4 // 区域补贴
                -> return if (projectSubsidy.priceDescription.isNullOrEmpty() || projectSubsidy.maxSubsidyMoney.isNullOrEmpty()) {
                    null
                } else {
                    val s = (getPriceNoZero(projectSubsidy.maxSubsidyMoney)).formatWanOrYiString()
                    sp.append(projectSubsidy.priceDescription)
                        .append(",")
                        .append("最高")
                        .append(StringHelper.colorRangeNoContext(s, 0, s.length, hlColor))
                    sp
                }
                else -> return null
            }
        }

    /**
     * A null price becomes "0", and any other value goes through StringHelper.formatPrice. Each
     * call in subsidyMoney first checks that its value is non-empty, so the "0" fallback is not
     * reached from there.
     */
    private fun getPriceNoZero(price: String?): String {
        return price?.let { StringHelper.formatPrice(it) } ?: "0"
    }

    /**
     * subsidyMoney reads only subsidyType, firstMoney, maxSubsidyMoney, minSubsidyMoney,
     * subsidyMethod, subsidyRatio and priceDescription from this record.
     */
    class Subsidy : IApiBean {
        var againMoney //	 	再补贴最高可申请金额
                : String? = null
        var cityCode: String? = null
        var cityName: String? = null
        var countyCode: String? = null
        var countyName: String? = null
        var first //	是否第一阶段
                = 0
        var firstFormula: String? = null
        var firstFormulaName: String? = null
        var firstMoney //	申报年度补贴资金
                : String? = null
        var maxSubsidyMoney: String? = null
        var maxSubsidyregionName: String? = null
        var minSubsidyMoney: String? = null
        var priceDescription //	区域补贴描述
                : String? = null
        var projectId: String? = null
        var provinceCode: String? = null
        var provinceName: String? = null
        var regionNum //	覆盖面
                : Int? = null
        var secondFormula: String? = null
        var secondFormulaName: String? = null
        var subsidyMethod //	计补方式
                : String? = null
        var subsidyRatio //	补贴比例
                : Float? = null
        /**
         * Only the values 1 to 4 produce text in subsidyMoney.
         */
        var subsidyType //	补贴类型  1 无定额 2 有定额 3补贴金额 4区域补贴
                = -1
    }

    /**
     * This links the item to PolicyProjectHolder, which supplies the metadata used to present it.
     */
    override val holderMetaData: HolderMetaData<*, *> get() {
        return PolicyProjectHolder
    }

    /**
     * The stored UiData fields feed the events: subtitle becomes the page title, linkUrl the
     * source, actionText the tab, badge the request id and title the page name.
     */
    override fun injectUiData(uiData: UiData) {
        this.sensorUiInfo = uiData
    }

    fun getInjectUiData(): UiData? = sensorUiInfo

    /**
     * This is only read and increased when onlyOne is true. After the first such report it stays
     * at 1, so later onlyOne calls send nothing. Calls with onlyOne false neither check it nor
     * change it.
     */
    var reportCount = 0

    /**
     * Click reporting is passed to the parent implementation without change.
     */
    override fun targetSensorClickReport(custom: String?) = super.targetSensorClickReport(custom)

    override fun targetSensorShowReport(custom: String?, onlyOne: Boolean) {
        if (onlyOne) {
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }

    /**
     * This builds an SC_EVENT_00069 with the same fields as the click event, but with the show
     * track sign. If mark has not set titleMark, toString gives the text "null" as the result
     * name.
     */
    private fun reportShowParams() {
        val scSearchResultClickEventParams = SC_EVENT_00069()
        scSearchResultClickEventParams.pageTitle = getInjectUiData()?.subtitle
        scSearchResultClickEventParams.resultName = titleMark.toString()
        scSearchResultClickEventParams.businessId = projectId
        scSearchResultClickEventParams.resultType = "政策项目"
        scSearchResultClickEventParams.businessType = "2"
        scSearchResultClickEventParams.pageOrder = "$pageOrder"
        scSearchResultClickEventParams.businessSource = getInjectUiData()?.linkUrl
        scSearchResultClickEventParams.pageTab = getInjectUiData()?.actionText
        scSearchResultClickEventParams.searchKey = searchKey
        scSearchResultClickEventParams.searchRequestId = getInjectUiData()?.badge
        scSearchResultClickEventParams.pageName = getInjectUiData()?.title

        scSearchResultClickEventParams.requirement_id = "257"
        scSearchResultClickEventParams.track_sign = "ageneral.b1748.show.SC_EVENT_00069"
        SensorsTracker.report(scSearchResultClickEventParams)
    }

    /**
     * 上报点击事件
     */
    fun exertReportSearchResultClickMsg() {
        // When comeFrom equals 1, the global search tracker also records the click before the
        // common click event is sent; any other value sends only the common event.
        if (comeFrom == 1) {
            GlobalSearchEventTracker.trackResultClick(this, titleMark.toString(), getInjectUiData())
        }

        val scSearchResultClickEventParams = ScSearchResultClickEventParams()
        scSearchResultClickEventParams.pageTitle = getInjectUiData()?.subtitle
        scSearchResultClickEventParams.resultName = titleMark.toString()
        scSearchResultClickEventParams.businessId = projectId
        scSearchResultClickEventParams.resultType = "政策项目"
        scSearchResultClickEventParams.businessType = "2"
        scSearchResultClickEventParams.pageOrder = "$pageOrder"
        scSearchResultClickEventParams.businessSource = getInjectUiData()?.linkUrl
        scSearchResultClickEventParams.pageTab = getInjectUiData()?.actionText
        scSearchResultClickEventParams.searchKey = searchKey
        scSearchResultClickEventParams.searchRequestId = getInjectUiData()?.badge
        scSearchResultClickEventParams.pageName = getInjectUiData()?.title

        scSearchResultClickEventParams.requirement_id = "257"
        scSearchResultClickEventParams.track_sign = "ageneral.b1748.click.SC_SEARCH_RESULT_CLICK_EVENT"
        SensorsTracker.report(scSearchResultClickEventParams)
    }

    /**
     * 添加标识
     */
    fun mark(key: ArrayList<String>?) {
        // A non-null keyword list takes priority and colours matching words in projectName, using
        // an empty name when it is null. Without a list, searchKey is used instead, and if
        // searchKey is also null, titleMark keeps its previous value.
        if (key != null) {
            titleMark = markColorWords(projectName ?: "", key)
        } else {
            searchKey?.let { titleMark = heightTitle(projectName, it) }
        }
    }
}
