/*
 * Holds one policy report search result and its analytics. It names PolicyReportHolder as its
 * holder metadata, stores the page order and the UiData injected by the list, and builds the
 * highlighted title through mark. The show report and the click report both read the injected
 * UiData and titleDes, so those fields are filled only if injectUiData and mark ran first. The two
 * events carry the same fields except track_sign.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import androidx.compose.runtime.internal.StabilityInferred

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

import java.util.ArrayList

import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.GlobalSearchEventTracker
import search.holder2.PolicyReportHolder

@StabilityInferred(parameters = 0)
data class PolicyReport(
    val ename: String? = null,
    val projectName: String? = null,
    val updateTime: Long,
    val jumpUrl: String,
    val reportType: Int,
    val reportId: String,
    val reportTitle: String? = null,
    val frontCover: String? = null,
    @Transient var searchType: Int = 0,
    val reportTypeName: String? = null,
) : GlobalSearchBaseBean(),
    IApiBean,
    HolderMetaDataProvider,
    PageOrdered,
    UiDataReceiver,
    SensorReporter {

    //报告标题
    internal var titleDes: CharSequence? = null

    override var pageOrder: Int = 0

    private var sensorUiInfo: UiData? = null

    override val holderMetaData: HolderMetaData<*, *>
        get() = PolicyReportHolder

    /**
     * Rises from 0 to 1 only on the single-shot path, so that path fires at most once per
     * instance.
     */
    var reportCount = 0

    /**
     * With isOnlyOne true, the first call reports and later calls do nothing. With false, every
     * call reports and reportCount stays unchanged.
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

    fun getInjectUiData(): UiData? {
        return sensorUiInfo
    }

    /**
     * The injected UiData supplies several fields: subtitle becomes pageTitle, linkUrl becomes
     * businessSource, actionText becomes pageTab, badge becomes searchRequestId and title becomes
     * pageName. All of them are null when no UiData was injected.
     */
    private fun reportShowParams() {
        SensorsTracker.report(
            SC_EVENT_00069().apply {
                pageTitle = getInjectUiData()?.subtitle
                resultName = titleDes.toString()
                businessId = reportId
                resultType = "政策报告"
                businessType = "2"
                pageOrder = this@PolicyReport.pageOrder.toString()
                businessSource = getInjectUiData()?.linkUrl
                pageTab = getInjectUiData()?.actionText
                searchKey = this@PolicyReport.searchKey
                searchRequestId = getInjectUiData()?.badge
                pageName = getInjectUiData()?.title
                requirement_id = "257"
                track_sign = "ageneral.b1748.show.SC_EVENT_00069"
                //报告id    对应businessId = reportId
            }
        )
    }

    fun exertReportSearchResultClickMsg() {
        // The tracker call happens only when comeFrom is 1, and a null projectName is sent as an
        // empty string. The sensors click report below is sent in every case.
        if (comeFrom == 1) {
            GlobalSearchEventTracker.trackResultClick(this, projectName ?: "", getInjectUiData())
        }
        SensorsTracker.report(
            ScSearchResultClickEventParams().apply {
                pageTitle = getInjectUiData()?.subtitle
                resultName = titleDes.toString()
                businessId = reportId
                resultType = "政策报告"
                businessType = "2"
                pageOrder = this@PolicyReport.pageOrder.toString()
                businessSource = getInjectUiData()?.linkUrl
                pageTab = getInjectUiData()?.actionText
                searchKey = this@PolicyReport.searchKey
                searchRequestId = getInjectUiData()?.badge
                pageName = getInjectUiData()?.title
                requirement_id = "257"
                track_sign = "ageneral.b1748.click.SC_SEARCH_RESULT_CLICK_EVENT"
                //报告id    对应businessId = reportId
            }
        )
    }

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    fun mark(key: ArrayList<String>?) {
        // With a null key list, reportTitle is highlighted against searchKey, using an empty
        // string when searchKey is null. Otherwise the given words are marked in reportTitle, with
        // a null title treated as empty.
        titleDes = if (key == null) {
            heightTitle(reportTitle, searchKey ?: "")
        } else {
            markColorWords(reportTitle ?: "", key)
        }
    }

}
