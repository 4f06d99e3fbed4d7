/*
 * Carries one immutable industry-cluster result from the API, selects its view holder from
 * EightPlusTwoHolders, and reports its click and show events. markHightlight fills industryDes
 * from industry; injectUiData supplies the UiData used for the events' page title, source, tab and
 * request id. Both events send an empty business id and the fixed page order "1", and the show
 * event goes out at most once per instance.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver

import app.listitem.SensorReporter

import app.search.channel.EightPlusTwoHolders

/**
 * As a data class, equals and hashCode compare only the constructor values, so reportCount,
 * industryDes and pageOrder play no part in equality.
 */
data class GlobalSearchEightPlusTwo(
    val appLink: String?,
    val content: String?,
    val industry: String?,
    val lable: String?,
    val pcLink: String?,
    val title1: String?,
    val title2: String?,
    val industryTitle: String? = null,
    val industryMoreDes: String? = null
) : GlobalSearchBaseBean(), IApiBean,
    HolderMetaDataProvider, UiDataReceiver, SensorReporter,
    PageOrdered {

    var reportCount = 0
    private var sensorUiInfo: UiData? = null
    /**
     * Highlighted industry text; null until markHightlight runs.
     */
    var industryDes: CharSequence? = null
    override var pageOrder: Int = 0

    override val holderMetaData: HolderMetaData<*, *>
        get() = EightPlusTwoHolders.eightPlusTwoHolder

    /**
     * True only when all seven link, text and title fields are null; industryTitle and
     * industryMoreDes are not checked, and an empty string counts as present.
     */
    fun isEmpty(): Boolean {
        return appLink == null
                && content == null
                && industry == null
                && lable == null
                && pcLink == null
                && title1 == null
                && title2 == null
    }

    fun getInjectUiData(): UiData? {
        return sensorUiInfo
    }

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    /**
     * The searchKey parameter hides the inherited searchKey, which is the one the events send.
     */
    fun markHightlight(searchKey: String) {
        industryDes = heightTitle(industry, searchKey)

    }

    fun exertReportSearchResultClickMsg() {
        /***神策 通用搜索结果页点击***/
        val sensorBean = ScSearchResultClickEventParams()
        sensorBean.pageTitle = getInjectUiData()?.subtitle
        sensorBean.resultName = title1
        sensorBean.businessId = ""
        val typeEntity = ScSearchResultClickEventParams.ResultBusinessType.TYPE_EIGHT_PLUS_TWO
        sensorBean.resultType = "产业集群"
        sensorBean.businessType = typeEntity.businessType
        // Always sent as "1", whatever pageOrder holds.
        sensorBean.pageOrder = "1"
        sensorBean.businessSource = getInjectUiData()?.linkUrl
        sensorBean.pageTab = getInjectUiData()?.actionText
        sensorBean.searchKey = searchKey
        sensorBean.searchRequestId = getInjectUiData()?.badge
        sensorBean.requirement_id = "184"
        sensorBean.track_sign = "aqzdsearch.b1189.click.SC_SEARCH_RESULT_CLICK_EVENT"
        SensorsTracker.report(sensorBean)
    }

    /**
     * Both parameters are ignored; reportCount alone limits the show event to the first call.
     */
    override fun targetSensorShowReport(pPageTab: String?, isOnlyOne: Boolean) {
        if (reportCount == 0) {
            reportCount++
            val sc = SC_EVENT_00069()
            sc.pageTitle = getInjectUiData()?.subtitle
            sc.resultName = title1
            sc.businessId = ""
            val typeEntity = ScSearchResultClickEventParams.ResultBusinessType.TYPE_EIGHT_PLUS_TWO
            sc.resultType = "产业集群"
            sc.businessType = typeEntity.businessType
            sc.pageOrder = "1"
            sc.businessSource = getInjectUiData()?.linkUrl
            sc.pageTab = getInjectUiData()?.actionText
            sc.searchKey = searchKey
            sc.searchRequestId = getInjectUiData()?.badge
            sc.requirement_id = "184"
            sc.track_sign = "aqzdsearch.b1189.show.SC_EVENT_00069"
            SensorsTracker.report(sc)
        }
    }

    override fun targetSensorClickReport(pPageTab: String?) {
        super<SensorReporter>.targetSensorClickReport(pPageTab)
    }
}
