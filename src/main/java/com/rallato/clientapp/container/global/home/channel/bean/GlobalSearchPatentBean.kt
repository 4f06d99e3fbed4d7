/*
 * Holds one patent search result and prepares it for display and analytics. highlight turns the
 * patent name, the joined current owners and the publication number into styled text. It uses
 * buildHighlightedText on Android O and later outside the first tab, and markColorWords with the
 * given or search keys otherwise. The list hands in a UiData through injectUiData, and both the
 * exposure and click reports read page title, source, tab and request id from it, so those values
 * stay null until it is injected. The exposure and click events are filled with the same field
 * values but are reported as different event types.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import android.os.Build
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import globalsearch.channel.HolderFactories
import globalsearch.channel.buildHighlightedText
import globalsearch.channel.buildDynamicMatchText
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.GlobalSearchEventTracker

class GlobalSearchPatentBean : GlobalSearchBaseBean(), IApiBean, HolderMetaDataProvider, PageOrdered, UiDataReceiver,
    SensorReporter {

    var app_date: String? = null // 申请时间
    var app_num: String? = null // 申请号
    var app_person: String? = null // 申请人
    var cur_status: String? = null // 当前权利状态
    var designer: String? = null // 设计人
    var id: String? = null // 专利id
    var detailUrl: String? = null // 详情链接
    var last_status: String? = null // 最新法律状态
    var out_num: String? = null // 公开号或者公告号
    var out_type: String? = null
    var patent_img: String? = null // 专利图片
    var patent_name: String? = null // 专利名称
    var patent_person: String? = null // 当前申请人
    var type: String? = null // 专利类型
    var updateTime: String? = null  // 更新时间
    var valid_status: String? = null // 失效字段中文
    var valid_status_code: String? = null // 失效字段code

    // 高亮字段
    var comTitle: CharSequence? = null
    var highOutNumDes: CharSequence? = null
    var parentId: String? = null // 业务id
    override var holderMetaData: HolderMetaData<*, *> = HolderFactories.patentFactory()

    // 结果页打点额外上报参数
    override var pageOrder: Int = 0

    var patent_person_standard: List<String>? = null // 当前专利人
    private var highPerson: CharSequence? = null
    private var sensorUiInfo: UiData? = null
    /**
     * Counts exposure reports made in one-shot mode; once it reaches 1, later one-shot calls
     * report nothing.
     */
    var reportCount = 0
    /**
     * Null until highlight runs, then either the styled owner text or the placeholder "--".
     */
    fun getPatentOwnerStr() = highPerson
    val patentOwnerKeyStr: String
        get() = "所有者："

    /**
     * Exposure event; pageOrder is sent as a string, so order 3 goes out as "3".
     */
    private fun reportShowParams() {
        val click = SC_EVENT_00069()
        click.pageTitle = getInjectUiData()?.subtitle
        click.resultName = out_num
        click.businessId = app_num
        click.resultType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_PATENT.resultTypeTxt
        click.businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_PATENT.businessTypeTxt
        click.searchBusinessType = out_type
        click.pageOrder = pageOrder.toString()
        click.businessSource = getInjectUiData()?.linkUrl
        click.pageTab = getInjectUiData()?.actionText
        click.searchKey = searchKey
        click.searchRequestId = getInjectUiData()?.badge
        SensorsTracker.report(click)
    }

    /**
     * 搜索结果点击打点
     */
    fun exertReportSearchResultClickMsg() {
        // The extra tracker call happens only when comeFrom is 1, while the sensors click event
        // below is reported in every case.
        if (comeFrom == 1) {
            GlobalSearchEventTracker.trackResultClick(this, this.patent_name, getInjectUiData())
        }
        val click = ScSearchResultClickEventParams()
        click.pageTitle = getInjectUiData()?.subtitle
        click.resultName = out_num
        click.businessId = app_num
        click.resultType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_PATENT.resultTypeTxt
        click.businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_PATENT.businessTypeTxt
        click.searchBusinessType = out_type
        click.pageOrder = pageOrder.toString()
        click.businessSource = getInjectUiData()?.linkUrl
        click.pageTab = getInjectUiData()?.actionText
        click.searchKey = searchKey
        click.searchRequestId = getInjectUiData()?.badge
        SensorsTracker.report(click)
    }

    fun highlight(keys: List<String>?) {
        // A non-null keys list wins even when empty; with null keys the search key becomes a
        // one-item list, e.g. searchKey "battery" gives ["battery"], and a null or empty search
        // key leaves highKeys null.
        val highKeys = keys ?: searchKey?.takeIf { it.isNotEmpty() }?.let { listOf(it) }
        // On API 26+ outside the first tab, the text is styled without highKeys; otherwise
        // markColorWords uses highKeys. A null patent_name leaves comTitle null.
        comTitle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isFirstTab) {
            patent_name?.let { buildHighlightedText(it) }
        } else {
            patent_name?.let { markColorWords(it, highKeys) }
        }

        // 填充patent_person_standard的标签文字
        patent_person_standard.takeIf { !it.isNullOrEmpty() }?.let {
            // A single owner is styled as is; two or more are joined with "、" first, so ["A", "B"]
            // becomes "A、B".
            when (it.size) {
                1 -> {
                    highPerson = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isFirstTab) {
                        buildHighlightedText(it[0])
                    } else {
                        markColorWords(it[0], highKeys)
                    }
                }

                else -> {
                    val joinStr = it.joinToString("、") { item ->
                        item
                    }
                    highPerson = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isFirstTab) {
                        buildHighlightedText(joinStr)
                    } else {
                        markColorWords(joinStr, highKeys)
                    }
                }
            }
        } ?: let {
            // Runs when the owner list is null or empty, so after highlight the owner text is
            // never null.
            highPerson = "--"
        }

        // 填充公开号
        highOutNumDes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isFirstTab) {
            // A null out_num leaves highOutNumDes null on either branch.
            out_num?.let { buildHighlightedText(it) }
        } else {
            out_num?.let { markColorWords(it, highKeys) }
        }
    }

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    fun getInjectUiData(): UiData? = sensorUiInfo

    /**
     * With isOnlyOne true, each bean reports exposure at most once through reportCount; with
     * false, every call reports.
     */
    override fun targetSensorShowReport(pPageTab: String?, isOnlyOne: Boolean) {
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount += 1
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }
}
