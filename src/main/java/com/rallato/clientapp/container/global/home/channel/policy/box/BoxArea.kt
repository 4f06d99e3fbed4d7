/*
 * Carries the data for one area card in a box list and sends its tracking events. Holder metadata
 * is fetched from MeTab on every read. The show event is built from the card's own name and id
 * plus the injected UI data inherited from Box, while the click event takes its result type and
 * name from the caller. Show reporting goes through targetSensorShowReport, which can limit it to
 * one send per instance.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.bean.ProjectSubsidy
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import holders.MeTab

data class BoxArea(
    val applyEndTime: String,
    val applyStartTime: String,
    val applyStatus: Int?,
    val areaId: String,
    val areaName: String? = null,
    val contentId: String,
    val contentName: String,
    val createTime: String,
    val declarationStatus: Int,
    val departmentId: Int,
    val departmentName: String,
    val domain: String,
    val hotProject: String,
    val hotProjectVo: HotProjectVo?,
    val id: Int,
    val informOriginalText: String,
    val level: String,
    val levelId: String,
    val logoUrl: String? = null,
    val materialId: Int,
    val materialType: String,
    val materialTypeId: Int,
    val projectGrade: Int,
    val projectId: String,
    val projectName: String,
    val projectNum: Int = 0,
    val projectProfile: String,
    val projectSubsidy: ProjectSubsidy? = null,
    val publicityEnterpriseNum: Int = 0,
    val publicityId: Int,
    val publicityName: String,
    val publishTime: String,
    val publishTimeDate: String,
    val regionKeyword: String,
    val regionKeywordList: List<String>? = null,
    val regionalProfile: String,
    val relevanceProject: String,
    val relevanceProjectVO: RelevanceProjectVO?,
    val statusName: String?,
    val subClass: String,
    val suitable: String,
    val suitedObject: String,
    val title: String,
    val top: Int,
    val updateTime: String,
    val url: String,
    val suitList: List<String>?,
    val projectBodyList: List<Tag>? = null,
    val departmentList: List<Department>? = null,
    val provinceCode: String? = null,
    val cityCode: String? = null,
    val provinceName: String? = null,
    val cityName: String? = null,
    val countyName: String? = null,
    val regionalBoxUrl: String? = null,
) : Box() {
    // This getter has no backing field, so MeTab.boxAreaMetaData() is called again on each access
    // and nothing is cached here.
    override val holderMetaData: HolderMetaData<*, *> get() {
        return MeTab.boxAreaMetaData()
    }

    /**
     * 神策上报
     */
    private fun reportShowParams(){
        // When getInjectUiData() returns null, pageTitle, businessSource, pageTab, searchRequestId
        // and pageName all stay null, while id, type, order and requirement values are still set.
        val bean =  SC_EVENT_00069()
        bean.pageTitle = getInjectUiData()?.subtitle
        bean.resultName = areaName
        bean.businessId = id.toString()
        // Fixed result type label, unlike the click event where the caller supplies it.
        bean.resultType = "城市卡片"
        bean.businessType = "1"
        bean.pageOrder = pageOrder.toString()
        bean.businessSource = getInjectUiData()?.linkUrl
        bean.pageTab = getInjectUiData()?.actionText
        bean.searchKey = searchKey
        bean.searchRequestId = getInjectUiData()?.badge
        bean.pageName = getInjectUiData()?.title
        bean.requirement_id = "319"
        bean.track_sign = "aqzdys.b2696.show.SC_EVENT_00069"
        SensorsTracker.report(bean)
    }
    /**
     * 埋点上报-搜索结果点击
     */
    fun exertReportSearchResultClickMsg( typeStr:String?=null ,  nameStr:String?=null) {
        // Matches reportShowParams field for field except resultName and resultType, which come
        // from the arguments and default to null, and a track_sign that marks a click.
        val msg = ScSearchResultClickEventParams()
        msg.pageTitle = getInjectUiData()?.subtitle
        msg.resultName = nameStr
        msg.businessId = id.toString()
        msg.resultType = typeStr
        msg.businessType = "1"
        msg.pageOrder = pageOrder.toString()
        msg.businessSource = getInjectUiData()?.linkUrl
        msg.pageTab = getInjectUiData()?.actionText
        msg.searchKey = searchKey
        msg.searchRequestId = getInjectUiData()?.badge
        msg.pageName = getInjectUiData()?.title
        msg.requirement_id = "319"
        msg.track_sign = "aqzdys.b2696.click.SC_SEARCH_RESULT_CLICK_EVENT"
        SensorsTracker.report(msg)
    }
    // With isOnlyOne true, the first call finds reportCount 0, raises it to 1 and reports, and
    // later calls see 1 and send nothing. With isOnlyOne false every call reports and reportCount
    // is left unchanged, so a later isOnlyOne call still reports once.
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        if( isOnlyOne) {
            if (reportCount == 0) {
                reportCount += 1
                reportShowParams()
            }
        }else{
            reportShowParams()
        }

    }

}
