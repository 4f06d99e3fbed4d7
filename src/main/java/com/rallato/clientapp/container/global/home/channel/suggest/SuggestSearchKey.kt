/*
 * Represents a page of suggested search keys and sends show-tracking events for them. The UiData
 * passed to injectUiData supplies the page name and page tab for those events.
 * targetSensorShowReport chooses between reporting once or on every call, and reportShowParams
 * builds and sends two SC_EVENT_00078 events. holderMetaData gives the holder factory used to
 * display the item.
 */
package com.rallato.clientapp.container.global.home.channel.suggest

import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.suggest.SuggestKeyHolders
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import org.json.JSONArray
import org.json.JSONObject

class SuggestSearchKey(
    val list: List<SearchKey>,
    val isMore: Boolean,
    val text: String
) : IApiBean, PageOrdered, HolderMetaDataProvider, UiDataReceiver, SensorReporter {

    override var pageOrder: Int = 0

    /**
     * Counts once-only show reports; after the first one, later isOnlyOne calls send nothing.
     */
    var reportCount = 0

    var fromType: Int? = null

    var searchKey: String? = null

    private var sensorUiInfo: UiData? = null

    fun getInjectUiData(): UiData? = sensorUiInfo

    override fun injectUiData(uiData: UiData) {
        this.sensorUiInfo = uiData
    }

    /**
     * Fetched from SuggestKeyHolders on every access, not stored.
     */
    override val holderMetaData get() = SuggestKeyHolders.getHolderFactory()

    override fun targetSensorClickReport(pageTab: String?) {
        super.targetSensorClickReport(pageTab)
    }

    /**
     * With isOnlyOne, only the first call reports; otherwise each call sends both events again.
     */
    override fun targetSensorShowReport(pageTab: String?, isOnlyOne: Boolean) {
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
        SC_EVENT_00078().apply {
            requirement_id = "482"
            track_sign = "aqzdsearch.b3906.c4147.show.SC_EVENT_00078"
            pageTitle = "APP综合搜索结果页"
            moduleName = "猜您想搜"
            // buttonName is a JSON array of "label-query" strings for keys whose line is below 3.
            // For example, label "A" and query "b" give "A-b", and a null part prints as "null".
            JSONArray().let { jsonArray ->
                list.filter { it.line < 3 }
                    .map { "${it.matchLabel}-${it.query}" }.forEach { jsonArray.put(it) }
                buttonName = jsonArray.toString()
            }
            // org.json drops a key whose value is null, so a missing searchKey or actionText is
            // left out of otherMsg.
            otherMsg = JSONObject().apply {
                put("searchKey", this@SuggestSearchKey.searchKey)
                put("pageTab", getInjectUiData()?.actionText)
            }.toString()
            pageName = getInjectUiData()?.title
            SensorsTracker.report(this)
        }
        // This second event carries no buttonName.
        SC_EVENT_00078().apply {
            track_sign = "aqzdsearch.b3906.c4148.show.SC_EVENT_00078"
            requirement_id = "482"
            moduleName = "猜您喜欢"
            pageTitle = "APP综合搜索结果页"
            otherMsg = JSONObject().apply {
                put("searchKey", this@SuggestSearchKey.searchKey)
                put("pageTab", getInjectUiData()?.actionText)
            }.toString()
            pageName = getInjectUiData()?.title
            SensorsTracker.report(this)
        }
    }
}
