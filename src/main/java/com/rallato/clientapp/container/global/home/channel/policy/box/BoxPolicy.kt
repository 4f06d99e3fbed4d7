/*
 * Holds one policy or project card for a home channel list, as a data class extending Box. Two
 * tracking methods build a search-result event from projectName and projectId plus the page data
 * from getInjectUiData(), and send it through SensorsTracker. The show event goes out only through
 * targetSensorShowReport, which uses reportCount to cap it at one send when asked. isPeerEmpty
 * reports whether any peer publicity entry has companies.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.bean.ProjectSubsidy
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import holdermeta.HolderMetaProvider

/**
 * As a data class, equals, hashCode and copy cover only these constructor properties, so counters
 * kept outside them do not affect equality; trailing parameters default to null (projectGrade to
 * 0) so callers may omit them.
 */
data class BoxPolicy(

    /**
     * 申报结束时间
     */
    val applyEndTime: String?,
    /**
     * 申报开始时间
     */
    val applyStartTime: String?,
    /**
     * 申报状态
     */
    val applyStatus: Int?,
    val areaId: String?,
    val areaName: String?,
    val contentId: String?,
    val contentName: String?,

    val createTime: String?,
    /**
     * 申报状态
     */
    val declarationStatus: Int?,
    val departmentId: Int?,
    val departmentName: String?,
    /**
     * 所属领域
     */
    val domain: String?,

    /**
     * 热门项目
     */
    val hotProject: String?,
    /**
     * 热门项目
     */
    val hotProjectVo: HotProjectVo?,
    val id: Int?,
    /**
     * 公示文件原文
     */
    val informOriginalText: String?,
    /**
     * 公示级别
     */
    val level: String?,
    /**
     * 公示级别id
     */
    val levelId: String?,

    val logoUrl: String?,
    /**
     * 材料
     */
     val materialId: Int?,
    val materialType: String?,
    val materialTypeId: Int?,
    val projectGrade: Int = 0,
    val projectId: String?,
    /**
     * 项目名称
     */
    val projectName: String?,
    val projectNum: Int?,
    val projectProfile: String?,
    val projectSubsidy: ProjectSubsidy?,
    /**
     * 同行公示的企业数量
     */
    val publicityEnterpriseNum: Int?,
    /**
     * 公告id
     */
    val publicityId: Int?,
    /**
     * 公示项目名称
     */
    val publicityName: String?,
    /**
     * 时间
     */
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
    /**
     * 标题
     */
    val title: String?,
    val top: Int?,
    val updateTime: String?,
    /**
     * 文件远程地址
     */
    val url: String?,
    val videoCover: String? = null,

    /**
     * 项目里面的文种
     */
    val projectBodyList: List<Tag>? = null,
    /**
     * 是否视频
     */
    val isVideo: Boolean? = null,
    /**
     *   同行公示
     */
    val projectBoxPeerVOList: List<ProjectBoxPeerVO>? = null,

    /**
     * 项目相关政策
     */
    val projectBoxNewsVOList: List<BoxNews>? = null,
    val cityImgVO: CityImgVO? = null,
    /**
     * 参考企业数量
     */
    val subsidyCompanyCount: Int? = null,
    /**
     * 单项比较
     */
    val singleCompare: Int? = null,


    ) : Box() {

    // Field mapping matches exertReportSearchResultClickMsg one for one, differing only in event
    // class and track_sign, so edits to one should be copied to the other.
    private fun reportShowParams() {
        val sensor = SC_EVENT_00069().apply {
            pageTitle = getInjectUiData()?.subtitle
            resultName = projectName
            businessId = projectId
            resultType = "项目卡片"
            businessType = "1"
            // this@BoxPolicy is required because the apply receiver has its own pageOrder and
            // searchKey, which would otherwise be assigned to themselves.
            pageOrder = this@BoxPolicy.pageOrder.toString()
            businessSource = getInjectUiData()?.linkUrl
            pageTab = getInjectUiData()?.actionText
            searchKey =this@BoxPolicy.searchKey
            searchRequestId =getInjectUiData()?.badge
            pageName = getInjectUiData()?.title
            requirement_id="319"
            track_sign="aqzdys.b2692.show.SC_EVENT_00069"
        }
        SensorsTracker.report(sensor)
    }

    /**
     * 埋点点击
     */
    fun exertReportSearchResultClickMsg() {
        // Nothing in this class calls this, so the click event is sent only when a caller invokes
        // it.
        val sensor = ScSearchResultClickEventParams().apply {
            pageTitle = getInjectUiData()?.subtitle
            resultName = projectName
            businessId = projectId
            resultType = "项目卡片"
            businessType = "1"
            pageOrder = this@BoxPolicy.pageOrder.toString()
            businessSource = getInjectUiData()?.linkUrl
            pageTab = getInjectUiData()?.actionText
            searchKey =this@BoxPolicy.searchKey
            searchRequestId =getInjectUiData()?.badge
            pageName = getInjectUiData()?.title
            requirement_id="319"
            track_sign="aqzdys.b2692.click.SC_SEARCH_RESULT_CLICK_EVENT"
        }
        SensorsTracker.report(sensor)
    }

    /**
     * 没有数据
     */
    fun isPeerEmpty():Boolean{

        // Returns false only when the list is non-null and at least one peer has a non-null,
        // non-empty companyList; e.g. two peers with null and empty companyList give true, as does
        // a null list.
        projectBoxPeerVOList?.run {
            if(this.isNotEmpty()){
                if(this.filter { !it.companyList.isNullOrEmpty() }.isNotEmpty()){//有数据
                    return false
                }
            }
        }
        return true
    }




    // The getter calls HolderMetaProvider.BoxPolicyMeta() on every read instead of storing one
    // value.
    override val holderMetaData: HolderMetaData<*, *>
        get() = HolderMetaProvider.BoxPolicyMeta()


    // With isOnlyOne true the event is sent only while reportCount is 0, so repeats report once;
    // with false it is sent every call without touching reportCount, so a later isOnlyOne call can
    // still send once.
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
}
