/*
 * Holds one bid or tender notice from a search or the home feed. It also formats the notice for
 * display and sends its analytics events. The list injects UiData and a page order; the report
 * methods then copy these, with the notice's own fields, into Sensors events. Budgets are shown as
 * 元, 万元 or 亿元, and titleDes falls back to the raw title. reportCount is shared between the
 * exposure paths, so that each notice is counted once.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.listitem.ReportSink
import app.listitem.SensorReporter
import app.search.channel.bidDelegate
import app.search.channel.GlobalSearchEventTracker
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams.ResultBusinessType
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import network.GsonStringConverterFactory
import org.json.JSONObject
import java.math.BigDecimal

open class Bid(
    val unique_id: String? = null,
    val title: String? = null,
    val notice_type: String? = null,
    val notice_type_sub: String? = null,
    val province: String? = null,
    val city: String? = null,
    var first_business_type: String? = null,
    val purchaser: List<String>? = null,
    val purchaser_eid_link: List<String>? = null,
    val proxy: List<String>? = null,//"代理名称"
    val proxy_eid_link: List<String>? = null,
    val bid_win: List<String>? = null,//"中标企业"
    val bid_win_eid_link: List<String>? = null,
    val max_budget: String? = null,//"项目预算",
    val involvingMoneyList: List<String>? = null,//"估算金额",
    val publish_time: String? = null,
    val tender_end_time: String? = null,//"招标截止时间"
    val contactList: List<String>? = null,

    val appLink: String? = null,
    val linkUrl: String? = null,
    var businessSource: String? = null,
    var rec_type: Any? = null
) : GlobalSearchBaseBean(), HolderMetaDataProvider, PageOrdered, UiDataReceiver, SensorReporter, ReportSink {

    /**
     * Set by injectUiData. Its subtitle, linkUrl, actionText and badge fill the page title,
     * source, tab and request-id fields of the search events.
     */
    private var sensorUiInfo: UiData? = null

    override val holderMetaData: HolderMetaData<*, *>
        get() = bidDelegate

    fun highlight(searchKey: List<String>) {
        // Stores the result of markColorWords on the title for the given keys, and titleDes
        // returns it from then on.
        titleDes = markColorWords(title ?: "", searchKey)
    }

    /**
     * 格式化金额
     */
    var maxBudgetDes: String? = null
        get() {
            // The formatted value is cached once it is non-empty. An empty result is computed
            // again on every read.
            if (field.isNullOrEmpty()) {
                field = try {
                    goodsMoneyFormat((max_budget ?: "").toDouble())
                } catch (e: Exception) {
                    // Text that is not a number, such as "面议", is shown as it stands.
                    max_budget ?: ""
                }
            }
            return field
        }
        private set

    var titleDes: CharSequence? = null
        get() {
            // Until highlight stores a non-empty value, this returns the plain title, which may
            // itself be null.
            return if (field.isNullOrEmpty()) title else field
        }
        private set

    /**
     * 金额格式化
     */
    private fun goodsMoneyFormat(price: Double): String {
        var result = ""
        result = when {
            // Cuts to four decimals without rounding, then drops trailing zeros. For example,
            // 123456789 becomes 1.23456789, then 1.2345, giving "1.2345亿元".
            price >= 100000000 -> {
                BigDecimal(price).divide(BigDecimal(100000000.0), 4, BigDecimal.ROUND_DOWN)
                    .setScale(4, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString() + "亿元"
            }
            // 50000 becomes 5.0000 and then 5, giving "5万元". 12345 gives "1.2345万元".
            price >= 10000 -> {
                BigDecimal(price).divide(BigDecimal(10000.0), 4, BigDecimal.ROUND_DOWN).setScale(
                    4,
                    BigDecimal.ROUND_DOWN
                ).stripTrailingZeros().toPlainString() + "万元"
            }
            else -> {
                // Below 10000 the value is kept as it stands. Going through toString keeps 9999.5
                // as "9999.5元" rather than a long binary expansion.
                BigDecimal(price.toString()).stripTrailingZeros().toPlainString() + "元"
            }
        }
        return result
    }

    override var pageOrder: Int = 0
    var everyOne = false//当前是否是全球列表
    /**
     * Shared by report, needReport and the once-only path of targetSensorShowReport. Whichever of
     * these runs first stops the others from counting the notice again.
     */
    open var reportCount = 0//避免上报两遍同一个曝光

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    open fun getInjectUiData(): UiData? {
        return sensorUiInfo
    }

    /**
     * Returns true only until the first counted exposure; the type argument is ignored.
     */
    override fun needReport(type: String?): Boolean {
        return reportCount <= 0
    }

    /**
     * Sends SC_EVENT_00078 at most once per instance. After that, reportCount is 1 and later calls
     * do nothing.
     */
    override fun report(type: String?, vararg args: Any?) {
        if (reportCount <= 0) {
            reportCount++
            SensorsTracker.report(
                SC_EVENT_00078().run {
                    requirement_id = "539"
                    track_sign = "ageneral.b2090.c4671.show.SC_EVENT_00078"
                    moduleName = "招投标"
                    pageTitle = "APP首页"
                    buttonName = "单条招标公告"
                    // The first vararg is used as the page name. If there is no argument, or it is
                    // null, this is the text "null".
                    pageName = args.getOrNull(0).toString()
                    val otherObj = JSONObject()
                    otherObj.put("message_id", unique_id)
                    otherObj.put("message_name", title)
                    // rec_type has no fixed type, so it is serialised with Gson into a JSON string
                    // before it is stored in the other-message object.
                    otherObj.put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
                    otherMsg = otherObj.toString()
                    this
                }
            )
        }
    }

    private fun reportShowParams() {
        //曝光埋点，无需传 pageName
        SensorsTracker.report(
            SC_EVENT_00069().run {
                pageTitle = getInjectUiData()?.subtitle
                resultName = title
                resultType =
                    ResultBusinessType.TYPE_BID.value
                businessType =
                    ResultBusinessType.TYPE_BID.businessType
                pageOrder = this@Bid.pageOrder.toString()
                businessSource = getInjectUiData()?.linkUrl
                pageTab = getInjectUiData()?.actionText
                searchKey = this@Bid.searchKey  //搜索关键字
                searchRequestId = getInjectUiData()?.badge
                requirement_id = "346"
                track_sign = "aqzdys.b3019.c3021.show.SC_EVENT_00069"
                this
            }
        )
    }

    /**
     * When isOnlyOne is false, every call sends the exposure event and reportCount is left alone.
     * When it is true, the event is sent only while reportCount is 0. pPageTab is not used.
     */
    override fun targetSensorShowReport(pPageTab: String?, isOnlyOne: Boolean) {
        if (!isOnlyOne) {
            reportShowParams()
        } else {
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
        }
    }

    fun exertReportSearchResultClickMsg(pageName: String? = null) {
        //全球搜索的话用上报统一接口格式化
        if (everyOne) {
            SensorsTracker.report(
                SC_EVENT_00079().run {
                    requirement_id = "539"
                    track_sign = "ageneral.b2090.c4671.click.SC_EVENT_00079"
                    moduleName = "招投标"
                    pageTitle = "APP首页"
                    buttonName = "单条招标公告"
                    this.pageName = pageName
                    val otherObj = JSONObject()
                    otherObj.put("message_id", unique_id)
                    otherObj.put("message_name", title)
                    otherObj.put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
                    otherMsg = otherObj.toString()
                    this
                }
            )
            // This return keeps a home-list click from also being counted as a search-result
            // click.
            return
        }
        //全球列表点击搜索业务的上报
        if (comeFrom == 1) {
            //搜索结果点击
           GlobalSearchEventTracker.trackResultClick(
               this,
               titleDes.toString(),
               getInjectUiData()
           )
        }
        // Sent for every click outside the home list. When comeFrom is 1, it comes in addition to
        // the GlobalSearchEventTracker call above.
        SensorsTracker.report(
            ScSearchResultClickEventParams().run {
                pageTitle = getInjectUiData()?.subtitle
                resultName = title
                resultType =
                    ResultBusinessType.TYPE_BID.value
                businessType =
                    ResultBusinessType.TYPE_BID.businessType
                pageOrder = this@Bid.pageOrder.toString()
                businessSource = getInjectUiData()?.linkUrl
                pageTab = getInjectUiData()?.actionText
                searchKey = this@Bid.searchKey  //搜索关键字
                searchRequestId = getInjectUiData()?.badge
                requirement_id = "346"
                track_sign = "aqzdys.b3019.c3021.click.SC_SEARCH_RESULT_CLICK_EVENT"
                this
            }
        )
    }


}
