/*
 * Holds one key-person search result as nullable fields with nested related-company and partner
 * records, and sends analytics events for that result. A UiData must be injected through
 * injectUiData before reporting, because both the click report and the exposure report read its
 * subtitle, linkUrl, actionText and badge. Reports sent before injection carry null for those four
 * values. highlight builds showName from name and the search keys, and getTitleDes falls back to
 * name when no title description is set. Exposure reports can be limited to one per instance
 * through reportCount, while click reports are sent on every call.
 */
package com.rallato.clientapp.container.global.home.channel.boss

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.listitem.ReportSink
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.GlobalSearchEventTracker
import globalsearch.channel.HolderFactories

/**
 * 关键人item
 *
 * 搜索结果页面 数据
 */
class BossBean : GlobalSearchBaseBean(), IApiBean, HolderMetaDataProvider, PageOrdered,
    SensorReporter, ReportSink, UiDataReceiver {

    var person_logo: String? = null
    var appUrl: String? = null
    var name: String? = null
    var company_num: Int? = null
    var group_num: Int? = null
    var other_num: Int? = null
    var oper_num: Int? = null
    var partner_num: Int? = null
    var stockholder_num: Int? = null
    var recommend_pid_new: String? = null
    var pid: String? = null
    var relatedCompanyList: List<BossRelatedCompany>? = null//相关法人企业数组
    var partnerUrl: String? = null//更多合作人跳转链接
    var partner_count: Int? = null//合作人
    var partner: List<BossPartner>? = null//合作人数组
    var searchKeys: List<String>? = null

    /**
     * Both reports send this as text, so an order of 3 is sent as "3".
     */
    override var pageOrder = 0 //服务端排序的序号

    //标题描述，为空时取 name
    private var titleDes: CharSequence? = null
    //上报参数
    private var sensorUiInfo: UiData? = null

    var showName: CharSequence? = null

    override var holderMetaData: HolderMetaData<*, *> = HolderFactories.bossFactory()

    /** 关键人相关企业
     * */
    data class BossRelatedCompany (
        val related_company_prove: String?=null,//相关企业名称证明
        val companyNums: Int?=null,//相关企业数量
        val company: List<BossCompany>?//企业数组
    ) : IApiBean

    data class BossCompany (
        val related_company_name: String?=null,//相关企业名称
        val related_company_id: String?=null,//相关企业esid
        val related_company_prove: String?=null,//相关企业名称证明
        val related_company_reg_capi: String?=null//相关企业注册资本
    ) : IApiBean

    data class BossPartner (
            val partner_pid: String?=null,//合作人pid
            val appUrl: String?=null,//合作人跳转路径
            var partner_name: String?=null,//合作人名称
            val partner_person_logo: String?=null,//合作人logo
            val coo_time: Int?=null,//合作次数
            val coo_company_id: List<String>?=null,//合作企业id
            val coo_company_name: List<String>?=null,//合作企业名称
            val coo_company: List<PartnerCompany>?=null,//合作企业数组
    ) : IApiBean

    data class PartnerCompany (
        val id: String?=null,//合作人相关id
        val name: String?=null,//合作人企业名称
        val esid: String?=null,//合作人企业esid
    ) : IApiBean


    //上报数量
    var reportCount = 0

    /**
     * 上报搜索结果点击事件
     * @param clickType 被点击的结果类型
     */
    fun exertReportSearchResultClickMsg(clickType: String? = null) {
        // The extra tracker call happens only when comeFrom equals 1, but the sensor report below
        // is sent in every case.
        if (comeFrom == 1) {
            // If both titleDes and name are null, calling toString on the null CharSequence passes
            // the text "null" to the tracker.
            GlobalSearchEventTracker.trackResultClick(this,getTitleDes().toString(),getInjectUiData())
        }
        val analyParams = ScSearchResultClickEventParams()
        analyParams.pageTitle = getInjectUiData()?.subtitle //页面标题
        // The raw name is used here, not getTitleDes(), so a set title description does not change
        // this field.
        analyParams.resultName = name //标题
        // clickType defaults to null, so resultType is null when a caller passes no argument.
        analyParams.resultType = clickType //结果类型
        analyParams.businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_BOSS.businessType
        analyParams.pageOrder = pageOrder.toString() //所在序号
        analyParams.businessSource = getInjectUiData()?.linkUrl //信息来源
        analyParams.pageTab = getInjectUiData()?.actionText //结果tab页
        analyParams.searchKey = searchKey //搜索关键词
        analyParams.searchRequestId = getInjectUiData()?.badge // 全局搜索的requestId 通过接口返回值取
        analyParams.requirement_id = "725"
        // The sign is chosen by isFirstTab alone, and the exposure report below uses a matching
        // pair of values.
        analyParams.track_sign = if (isFirstTab) "aqzdsearch.b3906.c5920.d5922.click.SC_SEARCH_RESULT_CLICK_EVENT" else "aqzdsearch.b3906.c5921.click.SC_SEARCH_RESULT_CLICK_EVENT"//item绑定的track_sign(所有tab都传 tab单独传)
        SensorsTracker.report(analyParams)
    }

    /**
     * 上报曝光事件，isOnlyOne 为 true 时只上报一次
     */
    override fun targetSensorShowReport(pPageTab: String?, isOnlyOne: Boolean) {
        // With isOnlyOne true, the first call raises reportCount from 0 to 1 and reports, and
        // every later call sees 1 and skips.
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
        } else {
            // This path neither reads nor changes reportCount, so a later once-only call still
            // reports if no once-only report has run yet.
            reportShowParams()
        }
    }

    override fun needReport(type: String?): Boolean = false

    override fun report(type: String?, vararg args: Any?) {
    }

    private fun reportShowParams() {
        val analyParams = SC_EVENT_00069()
        analyParams.pageTitle = getInjectUiData()?.subtitle //页面标题
        analyParams.resultName = name //标题
        // Unlike the click report, the result type here is always the boss type value and is never
        // chosen by a caller.
        analyParams.resultType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_BOSS.value //结果类型
        analyParams.businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_BOSS.businessType
        analyParams.pageOrder = pageOrder.toString() //所在序号
        analyParams.businessSource = getInjectUiData()?.linkUrl //信息来源
        analyParams.pageTab = getInjectUiData()?.actionText //结果tab页
        analyParams.searchKey = searchKey //搜索关键词
        analyParams.searchRequestId = getInjectUiData()?.badge // 全局搜索的requestId 通过接口返回值取
        analyParams.requirement_id = "725"
        analyParams.track_sign = if (isFirstTab) "aqzdsearch.b3906.c5920.d5922.show.SC_EVENT_00069" else "aqzdsearch.b3906.c5921.show.SC_EVENT_00069" //item绑定的track_sign(所有tab都传 tab单独传)
        SensorsTracker.report(analyParams)
    }

    /**
     * 获取注入的ui信息
     */
    fun getInjectUiData(): UiData? {
        return sensorUiInfo
    }

    fun getTitleDes(): CharSequence? {
        // isNullOrEmpty also treats an empty titleDes as unset, so a titleDes of "" returns name
        // instead.
        if (titleDes.isNullOrEmpty()) {
            return name
        }
        return titleDes
    }

    fun highlight(searchKey: ArrayList<String>?) {
        // An empty list becomes null before it reaches markColorWords, so highlighting sees only
        // null or a non-empty list.
        var arrayList = if (searchKey.isNullOrEmpty()) null else searchKey
        // When name is null, showName is set to null rather than keeping its previous value.
        showName = name?.let {
            markColorWords(it, arrayList)
        }

        // The original argument is stored, so an empty list stays empty here even though
        // highlighting received null.
        this.searchKeys = searchKey
    }
     //Receive UI data.
    override fun injectUiData(uiData: UiData) {
        // Each injection replaces the previous UiData, so later reports use the newest subtitle,
        // link, tab and request id.
        this.sensorUiInfo = uiData
    }

}
