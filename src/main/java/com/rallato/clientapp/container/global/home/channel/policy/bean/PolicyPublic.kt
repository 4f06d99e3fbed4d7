/*
 * Holds one search result entry and reports its exposure and click events. mark builds titleDes
 * from the project name, and both reports send it as resultName, so mark should run before either
 * report. UI context arrives through injectUiData and fills the page and request fields of each
 * event, while holderMetaData ties the bean to PolicyPublicHolder.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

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
import app.search.channel.GlobalSearchEventTracker

import search.holder2.PolicyPublicHolder

/**
 * 说明　: 搜索结果-政策匹配项目项目
 */
data class PolicyPublic(
    val departmentName: String? = null,
    val maxSubsidyMoney: Float = 0f,
    val paramsCode: String? = null,
    val projectName: String? = null,
    val subsidyCompanyCount: Int = 0,
    val totalSubsidyMoney: Float = 0f,
    val jumpUrl: String? = null,
    val releaseTime: Long = 0L,
    @Transient
    var searchType: Int = 0//界面展示时区分分类
) : GlobalSearchBaseBean(), IApiBean, HolderMetaDataProvider, PageOrdered,
    UiDataReceiver, SensorReporter {

    /**
     * Null until injectUiData runs; every event field read from UiData is then sent as null.
     */
    private var sensorUiInfo: UiData? = null
    override var pageOrder: Int = 0
    /**
     * Used only on the once-only path: 0 means not yet reported, and within this class only that
     * branch increments it, stopping at 1.
     */
    var reportCount: Int = 0
    internal var titleDes: CharSequence? = null

    /**
     * A non-null key list marks those words in projectName, with null treated as empty text; a
     * null list falls back to heightTitle with searchKey, or empty text when that is null.
     */
    fun mark(key: ArrayList<String>?) {
        titleDes = if (key != null) markColorWords(projectName ?: "", key)
        else heightTitle(projectName, searchKey ?: "")
    }

    override val holderMetaData: HolderMetaData<*, *> get() {
        return PolicyPublicHolder
    }

    fun getInjectUiData(): UiData? {
        return sensorUiInfo
    }

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    /**
     * With isOnlyOne the first call reports and later ones are skipped for this instance; without
     * it every call reports again.
     */
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        if (isOnlyOne) {
            if (reportCount == 0) {
                // 只曝一次的
                reportCount++
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }

    /**
     * Sends the same field values as the click report, differing only in event class and
     * track_sign, so the two events stay comparable only while their fields match.
     */
    private fun reportShowParams() {
        // 曝光
        val params = SC_EVENT_00069()
        params.pageTitle = getInjectUiData()?.subtitle
        params.resultName = titleDes.toString()
        params.businessId = ""
        params.resultType = "获批名单"
        params.businessType = "2"
        params.pageOrder = pageOrder.toString()
        params.businessSource = getInjectUiData()?.linkUrl
        params.pageTab = getInjectUiData()?.actionText
        params.searchKey = searchKey //搜索内容
        params.searchRequestId = getInjectUiData()?.badge
        params.pageName = getInjectUiData()?.title
        params.requirement_id = "257"
        params.track_sign = "ageneral.b1748.show.SC_EVENT_00069"
        SensorsTracker.report(params)
    }

    /**
     * comeFrom 1 adds a report through GlobalSearchEventTracker before the click event; the click
     * event itself is sent for every source.
     */
    fun exertReportSearchResultClickMsg() {
        if (comeFrom == 1) {
            GlobalSearchEventTracker.trackResultClick(this, titleDes.toString(), getInjectUiData())
        }
        // 大数据点击
        val params = ScSearchResultClickEventParams()
        params.pageTitle = getInjectUiData()?.subtitle
        params.resultName = titleDes.toString()
        params.businessId = ""
        params.resultType = "获批名单"
        params.businessType = "2"
        params.pageOrder = pageOrder.toString()
        params.businessSource = getInjectUiData()?.linkUrl
        params.pageTab = getInjectUiData()?.actionText
        params.searchKey = searchKey //搜索内容
        params.searchRequestId = getInjectUiData()?.badge //requestID
        params.pageName = getInjectUiData()?.title
        params.requirement_id = "257"
        params.track_sign = "ageneral.b1748.click.SC_SEARCH_RESULT_CLICK_EVENT"
        SensorsTracker.report(params)
    }
}
