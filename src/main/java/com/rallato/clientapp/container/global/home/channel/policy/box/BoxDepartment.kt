/*
 * Data class for one department search-result card (a Box), holding the fields a list item shows.
 * It also sends two tracking events through SensorsTracker: a show event and a click event. Both
 * events draw on the same Box state: getInjectUiData(), pageOrder and searchKey. The show event
 * can be limited to one report per instance by the inherited reportCount counter. The view holder
 * used to render the card comes from BoxHolders.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.bean.ProjectSubsidy
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import holders.BoxHolders

/**
 * 说明：部门
 */
data class BoxDepartment(
    val projectTop2List: List<Top2>? = null,//项目排行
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
    val hotProject: String?,// 热点主题
    val hotProjectVo: HotProjectVo?,// 热点主题
    val id: Int?,
    val informOriginalText: String?,
    val level: String?,
    val levelId: String?,
    val logoUrl: String?,
    val materialId: Int?,
    val materialType: String?,
    val materialTypeId: Int?,
    val projectGrade: Int?,
    val projectId: String?,
    val projectName: String?,
    val projectNum: Int = 0,// 项目数量
    val projectProfile: String?,
    val projectSubsidy: ProjectSubsidy?,
    val publicityEnterpriseNum: Int = 0,// 公示企业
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
    val address: String?,
    val phoneNumber: String?,
    val logoAlias: String? = null,
    val projectTopJumpUrl: String? = null,
) : Box() {

    // With isOnlyOne the show event goes out only while reportCount is 0; otherwise every call
    // reports.
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        if(isOnlyOne){
            // The counter rises only on this path, so earlier calls with isOnlyOne false do not
            // stop one later isOnlyOne report.
            if (this.reportCount == 0) {
                this.reportCount++
                reportShowParams()
            }
        }else{
            reportShowParams()
        }
    }

    // Fills the show event with departmentName and the fixed card label as result name and type,
    // businessType "1" and requirement id "319".
    private fun reportShowParams() {
        val showEvent = SC_EVENT_00069().apply {
            pageTitle = getInjectUiData()?.subtitle
            resultName = departmentName
            // A null id becomes the text "null" through Kotlin's nullable toString, not a missing
            // value.
            businessId = id.toString()
            resultType = "部门卡片"
            businessType = "1"
            // The this@BoxDepartment label reads the card's own pageOrder, because inside apply
            // the bare name would resolve to the event's property of the same name.
            pageOrder = this@BoxDepartment.pageOrder.toString()
            businessSource = getInjectUiData()?.linkUrl
            pageTab = getInjectUiData()?.actionText
            searchKey = this@BoxDepartment.searchKey
            // The search request id is read from getInjectUiData().badge, and page title, tab, source
            // and name also come from injectUiData; when injectUiData is null these are all sent
            // as null.
            searchRequestId = getInjectUiData()?.badge
            pageName = getInjectUiData()?.title
            requirement_id = "319"
            track_sign = "aqzdys.b2702.show.SC_EVENT_00069"
        }
        SensorsTracker.report(showEvent)
    }

    /**
     * 搜索点击事件Sensor上报
     */
    fun exertReportSearchResultClickMsg(typeStr: String? = null, nameStr: String? = null) {
        // Mirrors the show event, except that the caller supplies result name and type, which
        // default to null.
        val event = ScSearchResultClickEventParams().apply {
            pageTitle = getInjectUiData()?.subtitle
            resultName = nameStr
            businessId = id.toString()
            resultType = typeStr
            businessType = "1"
            pageOrder = this@BoxDepartment.pageOrder.toString()
            businessSource = getInjectUiData()?.linkUrl
            pageTab = getInjectUiData()?.actionText
            searchKey = this@BoxDepartment.searchKey
            searchRequestId = getInjectUiData()?.badge
            pageName = getInjectUiData()?.title
            requirement_id = "319"
            // Differs from the show event's track_sign only in its "click" segment and event name.
            track_sign = "aqzdys.b2702.click.SC_SEARCH_RESULT_CLICK_EVENT"
        }
        SensorsTracker.report(event)
    }

    override val holderMetaData: HolderMetaData<*, *>
        get() {
            // A fresh call to BoxHolders.departmentMetaData() is made on every read; nothing is
            // cached here.
            return BoxHolders.departmentMetaData()
        }
}
