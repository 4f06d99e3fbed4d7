/*
 * PolicyLaws is one policy or regulation search result. mark() turns its title fields into the
 * highlighted titleDes and subTitleDes that the view holder shows. injectUiData() stores page
 * context, and both tracking events copy that context and the highlighted title into their
 * payloads. Call mark() and injectUiData() before any report: otherwise resultName becomes the
 * text "null" and every UiData-derived field is null.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import search.holder2.PolicyLawsHolder
import app.search.channel.GlobalSearchEventTracker
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver

/**
 * type is consulted only when title is null or empty: 1 falls back to fiscalTitle, 2 to
 * materialTitle, and any other value leaves titleDes null.
 */
data class PolicyLaws(
    val departmentName: String? = null,
    val releaseTime: Long,
    val materialTypeId : Int? = null,
    val id: String? = null,
    val briefing: Boolean? = null,
    val title: String? = null,
    val type: Int,// 1：财税政策（fiscalTitle），2：使用 materialTitle 作标题
    val jumpUrl: String? = null,
    val oldTitle: String? = null,
    @Transient var searchType: Int = 0,
    val fiscalTitle: String? = null,
    val materialTitle: String? = null
) : Policy(), HolderMetaDataProvider, IApiBean, PageOrdered, UiDataReceiver, SensorReporter {

    /**
     * Stays null until injectUiData() runs; it is the only source of the page fields in both event
     * payloads.
     */
    private var sensorUiInfo: UiData? = null

    val injectUiData: UiData?
        get() = sensorUiInfo

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    /**
     * Both fields are written only by mark(). The view holder reads them as they are, so a row
     * bound before mark() shows no title.
     */
    internal var titleDes: CharSequence? = null
    internal var subTitleDes: CharSequence? = null
    /**
     * Reported as a string in both the click and show events.
     */
    override var pageOrder: Int = 0

    override val holderMetaData: HolderMetaData<*, *> get() {
        return PolicyLawsHolder
    }

    /**
     * 数据神策
     */
    var reportCount = 0

    /**
     * 根据搜索关键词生成高亮的标题与副标题
     */
    fun mark(key: ArrayList<String>?) {
        // A non-empty title always wins; for example, with title "" and type 2, the title comes
        // from materialTitle.
        if (title.isNullOrEmpty()) {
            titleDes = when (type) {
                1 -> {
                    // With a keyword list, the chosen text is coloured by those keywords; with a
                    // null list, heightTitle uses the inherited searchKey, or "" when that is
                    // null.
                    if (key != null) {
                        markColorWords(fiscalTitle ?: "", key)
                    } else {
                        heightTitle(fiscalTitle, searchKey ?: "")
                    }
                }
                2 -> {
                    if (key != null) {
                        markColorWords(materialTitle ?: "", key)
                    } else {
                        heightTitle(materialTitle, searchKey ?: "")
                    }
                }
                else -> {
                    // Unknown types get no title at all, not an empty one.
                    null
                }
            }
        } else {
            titleDes = if (key != null) {
                markColorWords(title, key)
            } else {
                heightTitle(title, searchKey ?: "")
            }
        }
        // The subtitle always comes from oldTitle ("" when null), and key is passed through even
        // when null, unlike the title branches.
        subTitleDes = markColorWords(oldTitle ?: "", key)
    }

    /**
     * 数据神策 - 通用搜索 - 搜索结果浏览与点击[SC_SEARCH_RESULT_CLICK_EVENT]
     */
    fun exertReportSearchResultClickMsg() {
        // Only results with comeFrom 1 also go to GlobalSearchEventTracker; the sensors click
        // event below is sent in every case.
        if (comeFrom == 1) {
            GlobalSearchEventTracker.trackResultClick(
                this,
                titleDes.toString(),
                injectUiData
            )
        }
        // UiData is mapped as subtitle→pageTitle, linkUrl→businessSource, actionText→pageTab,
        // badge→searchRequestId and title→pageName. reportShowParams uses the same mapping with a
        // different track_sign, so a change here must be made there too.
        ScSearchResultClickEventParams().apply {
            this.pageTitle = injectUiData?.subtitle
            this.resultName = titleDes.toString()
            this.businessId = id
            this.resultType = "政策法规"
            this.businessType = "2"
            this.pageOrder = this@PolicyLaws.pageOrder.toString()
            this.businessSource = injectUiData?.linkUrl
            this.pageTab = injectUiData?.actionText
            this.searchKey = this@PolicyLaws.searchKey
            this.searchRequestId = injectUiData?.badge
            this.pageName = injectUiData?.title
            this.requirement_id = "257"
            this.track_sign = "ageneral.b1748.click.SC_SEARCH_RESULT_CLICK_EVENT"
        }.let {
            SensorsTracker.report(it)
        }
    }

    /**
     * 数据神策-通用搜索-搜索结果浏览与点击
     */
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // With isOnlyOne false, every call sends a show event. With true, reportCount lets only
        // the first call through, and nothing here resets it, so an instance reports once.
        if (!isOnlyOne) {
            reportShowParams()
            return
        }
        if (reportCount == 0) {
            reportCount += 1
            reportShowParams()
        }

    }

    /**
     * Defers to SensorReporter's own implementation, so clicks are reported through
     * exertReportSearchResultClickMsg from the view holder.
     */
    override fun targetSensorClickReport(pageName: String?) {
        super<SensorReporter>.targetSensorClickReport(pageName)
    }

    private fun reportShowParams() {
        SC_EVENT_00069().apply {
            this.pageTitle = injectUiData?.subtitle
            this.resultName = titleDes.toString()
            this.businessId = id
            this.resultType = "政策法规"
            this.businessType = "2"
            this.pageOrder = this@PolicyLaws.pageOrder.toString()
            this.businessSource = injectUiData?.linkUrl
            this.pageTab = injectUiData?.actionText
            this.searchKey = this@PolicyLaws.searchKey
            this.searchRequestId = injectUiData?.badge
            this.pageName = injectUiData?.title
            this.requirement_id = "257"
            this.track_sign = "ageneral.b1748.show.SC_EVENT_00069"
        }.let {
            SensorsTracker.report(it)
        }
    }

}
