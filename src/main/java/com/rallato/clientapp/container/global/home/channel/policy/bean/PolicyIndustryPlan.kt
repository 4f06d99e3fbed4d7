/*
 * Holds one policy search result: its display fields and the fields for the show and click
 * tracking events. mark builds the highlighted title and subtitle. injectUiData stores the page
 * context. The report methods then read both of these. Call injectUiData and mark before
 * reporting. Otherwise the UiData-based event fields stay null and resultName becomes the text
 * "null".
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.GlobalSearchEventTracker
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import search.holder2.PolicyPlanHolder

/**
 * 产业规划
 */
data class PolicyIndustryPlan(

    val applyStatus: Int? = null, // 申报状态
    val departmentName: String? = null,// 文件发布部门
    val id: String = "",// 政策ID
    val maxSubsidyMoney: Float = 0f, // 最高补贴金额
    val releaseTime: Long = 0L, // 发布时间戳
    val subsidyCompanyCount: Int = 0,  // 补助企业数量
    val totalSubsidyMoney: Float = 0f,  // 累计补贴金额
    val type: Int = -1,// 类型，2：项目公示
    val projectEightTypeNames: List<String>? = null,//项目八要素名称
    val jumpUrl: String? = null,

    val title:String?=null,// 标题

    val oldTitle:String?=null,

    val projectPublicityName: String? = null,//  项目名称

    val materialTitle: String? = null,// 原文资料标题

    @Transient
    var searchType: Int = 0,

    )  : Policy(), IApiBean, HolderMetaDataProvider, PageOrdered, UiDataReceiver, SensorReporter {

    /**
     * Sent as a string in both the show and click events.
     */
    override var pageOrder: Int = 0 //神策埋点用

    /**
     * Only once-only show reports touch this. It rises from 0 to 1 on the first one and never goes
     * higher.
     */
    var reportCount: Int = 0

    /**
     * Stays null until injectUiData runs. Reports map subtitle to pageTitle, linkUrl to
     * businessSource, actionText to pageTab, badge to searchRequestId and title to pageName.
     */
    private var sensorUiInfo: UiData? = null

    internal var subTitleDes: CharSequence? = null

    internal var titleDes: CharSequence? = null

    /**
     * Every instance returns the same PolicyPlanHolder.
     */
    override val holderMetaData: HolderMetaData<*, *> get() = PolicyPlanHolder

    fun getInjectUiData(): UiData? = sensorUiInfo

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo=uiData
    }

    /**
     * A non-empty title is always used. If it is empty, type 2 uses projectPublicityName and any
     * other type uses materialTitle, with a null name passed to markColorWords as "". A non-null
     * key list goes to markColorWords, and a null list goes to heightTitle with searchKey or "".
     * For example, an empty title, type 2 and a null key call heightTitle(projectPublicityName,
     * searchKey).
     */
    fun mark(key: ArrayList<String>?) {
        titleDes= if (title.isNullOrEmpty()){
            if (key!=null){
                if (type==2){
                    markColorWords(projectPublicityName?:"",key)
                }else{
                    markColorWords(materialTitle?:"",key)
                }
            }else{
                if (type==2){
                    heightTitle(projectPublicityName,searchKey?:"")
                }else{
                    heightTitle(materialTitle,searchKey?:"")
                }
            }
        }else{
            if (key!=null){
                markColorWords(title?:"",key)
            }else{
                heightTitle(title,searchKey?:"")
            }
        }
        // The subtitle always comes from oldTitle, and key is passed here even when it is null.
        subTitleDes=markColorWords(oldTitle?:"",key)
    }

    /**
     * With isOnlyOne, the first call reports and later calls do nothing. Without it, every call
     * reports and reportCount is ignored.
     */
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        if (isOnlyOne) {
            //只上报一次
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }

    private fun reportShowParams() {
        val model = SC_EVENT_00069()
        model.pageTitle = getInjectUiData()?.subtitle
        // Before mark runs, titleDes is null, so this becomes the text "null".
        model.resultName = titleDes.toString()
        model.businessId = id
        model.resultType = "通知公示文件"
        model.businessType = "2"
        model.pageOrder = pageOrder.toString()
        model.businessSource = getInjectUiData()?.linkUrl
        model.pageTab = getInjectUiData()?.actionText
        model.searchKey = searchKey
        model.searchRequestId = getInjectUiData()?.badge
        model.pageName = getInjectUiData()?.title
        model.requirement_id = "257"
        model.track_sign = "ageneral.b1748.show.SC_EVENT_00069"
        SensorsTracker.report(model)
    }

    fun exertReportSearchResultClickMsg() {
        // A comeFrom of 1 also sends the global search click before the sensors event. Other
        // values send only the sensors event.
        if (comeFrom == 1) {
            GlobalSearchEventTracker.trackResultClick(
                this, titleDes.toString(), getInjectUiData()
            )
        }
        // Fills the same values as reportShowParams; only the event class and track_sign differ.
        val model = ScSearchResultClickEventParams()
        model.pageTitle = getInjectUiData()?.subtitle
        model.resultName = titleDes.toString()
        model.businessId = id
        model.resultType = "通知公示文件"
        model.businessType = "2"
        model.pageOrder = pageOrder.toString()
        model.businessSource = getInjectUiData()?.linkUrl
        model.pageTab = getInjectUiData()?.actionText
        model.searchKey = searchKey
        model.searchRequestId = getInjectUiData()?.badge
        model.pageName = getInjectUiData()?.title
        model.requirement_id = "257"
        model.track_sign = "ageneral.b1748.click.SC_SEARCH_RESULT_CLICK_EVENT"
        SensorsTracker.report(model)
    }
}
