/*
 * Holds one file card's data from a search result and sends its show and click analytics events
 * through SensorsTracker. Both report methods fill the same page and search fields from
 * getInjectUiData(), title, id, pageOrder and searchKey, and differ only in the event class and
 * track_sign. targetSensorShowReport is the entry point for show events: with isOnlyOne it checks
 * reportCount so repeated calls send a single show event. The click method reports on every call.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.bean.ProjectSubsidy
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import holders.createHolderMetaData

/**
 * projectGrade defaults to 0 and projectBodyList to null; every other field is nullable with no
 * default, so each must be supplied when the object is built.
 */
data class BoxFile(
    val applyEndTime: String?,
    val applyStartTime: String?,
    val applyStatus: Int?,
    val areaId: String?,
    val areaName: String?,
    val contentId: String?,
    val contentName: String?,
    val createTime: String?,
    val declarationStatus: Int?,
    val departmentId: Int?,
    val departmentName: String?,
    val domain: String?,
    val hotProject: String?,
    val hotProjectVo: HotProjectVo?,
    val id: Int?,
    val informOriginalText: String?,
    val level: String?,
    val levelId: String?,
    val logoUrl: String?,
    val materialId: String?,
    val materialType: String?,
    val materialTypeId: Int?,
    val projectGrade: Int = 0,
    val projectId: String?,
    val projectName: String?,
    val projectNum: Int?,
    val projectProfile: String?,
    val projectSubsidy: ProjectSubsidy?,
    val publicityEnterpriseNum: Int?,
    val publicityId: Int?,
    val publicityName: String?,
    val publishTime: String?,
    val publishTimeDate: String?,
    val regionKeyword: String?,
    val regionKeywordList: List<String>?,
    val regionalProfile: String?,
    val relevanceProject: String?,
    val relevanceProjectVO: RelevanceProjectVO?,
    val statusName: String?,
    val subClass: String?,
    val suitList: List<String>?,
    val suitable: String?,
    val suitedObject: String?,
    val title: String?,
    val top: Int?,
    val updateTime: String?,
    val url: String?,
    val projectBodyList: List<Tag>? = null
) : Box() {
    /**
     * Calls createHolderMetaData() on every access, because this is a getter and nothing is cached
     * in the class.
     */
    override val holderMetaData: HolderMetaData<*, *> get() {
        return createHolderMetaData()
    }

    /**
     * getInjectUiData() is called again for each field, so if it returns null those fields stay
     * null while title, id and the fixed values are still sent.
     */
    private fun reportShowParams() {
        SC_EVENT_00069().let {
            it.pageTitle = getInjectUiData()?.subtitle
            it.resultName = title
            // Kotlin's toString on a null Int? gives the text "null", so a card without an id
            // reports "null" and not an empty value.
            it.businessId = id.toString()
            it.resultType = "文件卡片"
            it.businessType = "1"
            it.pageOrder = pageOrder.toString()
            it.businessSource = getInjectUiData()?.linkUrl
            it.pageTab = getInjectUiData()?.actionText
            it.searchKey = searchKey
            it.searchRequestId = getInjectUiData()?.badge
            it.pageName = getInjectUiData()?.title
            it.requirement_id = "319"
            it.track_sign = "aqzdys.b2703.show.SC_EVENT_00069"
            SensorsTracker.report(it)
        }
    }

    /**
     * Sends on every call with no reportCount check, so each call produces a separate click event.
     */
    fun exertReportSearchResultClickMsg() {
        ScSearchResultClickEventParams().let {
            it.pageTitle = getInjectUiData()?.subtitle
            it.resultName = title
            it.businessId = id.toString()
            it.resultType = "文件卡片"
            it.businessType = "1"
            it.pageOrder = pageOrder.toString()
            it.businessSource = getInjectUiData()?.linkUrl
            it.pageTab = getInjectUiData()?.actionText
            it.searchKey = searchKey
            it.searchRequestId = getInjectUiData()?.badge
            it.pageName = getInjectUiData()?.title
            it.requirement_id = "319"
            it.track_sign = "aqzdys.b2703.click.SC_SEARCH_RESULT_CLICK_EVENT"
            SensorsTracker.report(it)
        }
    }

    /**
     * The pageName argument is not read; the page name comes from getInjectUiData()?.title inside
     * the report methods.
     */
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // When only one report is wanted, send it the first time only
        if (isOnlyOne) {
            // reportCount is raised to 1 before the first report, so later calls with isOnlyOne
            // skip. Calls without isOnlyOne neither read nor change the count.
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }
}
