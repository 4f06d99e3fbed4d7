/*
 * Search-result entry for a notice or publicity document: it binds to PolicyDocHolder, builds
 * highlighted title and subtitle text, and sends show and click analytics. Run mark before either
 * report, because both events send titleDes.toString(), which is the text "null" until mark sets
 * it. Page context for both events comes from the UiData passed to injectUiData, and the click
 * path also notifies GlobalSearchEventTracker when comeFrom is 1.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.GlobalSearchEventTracker
import search.holder2.PolicyDocHolder
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

data class PolicyDoc(
    val applyStatus: Int? = null,//申报状态
    //申请部门
    val departmentName: String? = null,
    val id: String,
    //最高补贴
    val maxSubsidyMoney: Float=0f,
    //发布时间
    val releaseTime: Long,
    //可申请补贴企业数
    val subsidyCompanyCount: Int=0,
    //补贴总额
    val totalSubsidyMoney: Float=0f,
    val type: Int,
    //标签值
    val projectEightTypeNames: MutableList<String>? = null,
    //跳转地址
    val jumpUrl: String? = null,
    val title: String? = null,
    val oldTitle: String? = null,
    //补贴项目名称
    val projectPublicityName: String? = null,
    val materialTitle: String? = null,
    //搜索结果类型
    @Transient
    var searchType: Int = 0
) : Policy(), IApiBean, HolderMetaDataProvider, PageOrdered, UiDataReceiver, SensorReporter {
    override var pageOrder: Int = 0

    /**
     * Only the isOnlyOne path increments this, so after the first such report later once-only
     * calls are skipped while other calls keep reporting.
     */
    var reportCount: Int = 0

    /**
     * Subtitle built by mark from oldTitle, or from an empty string when oldTitle is null.
     */
    internal var subTitleDes: CharSequence? = null
    internal var titleDes: CharSequence? = null

    override val holderMetaData: HolderMetaData<*, *> get() {
        return PolicyDocHolder
    }

    private var sensorUiInfo: UiData? = null

    /**
     * Null until injectUiData is called; every event field read from it then falls back to null.
     */
    val injectUiData: UiData?
        get() = sensorUiInfo

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    /**
     * With key null the title goes through heightTitle with searchKey (empty if null); otherwise
     * it goes through markColorWords with the key list. A null or empty title falls back by type:
     * type 2 uses projectPublicityName, any other type uses materialTitle. The subtitle always
     * uses markColorWords, even when key is null.
     */
    fun mark(key: ArrayList<String>?) {
        if (title.isNullOrEmpty()) {
            // 无标题时：类型为2取项目公示名称，否则取材料标题
            titleDes = if (key == null) {
                heightTitle(if (type == 2) projectPublicityName else materialTitle, searchKey.orEmpty())
            }else{
                markColorWords((if (type == 2) projectPublicityName else materialTitle).orEmpty(),key)
            }

        } else {
            titleDes = if (key == null) {
                heightTitle(title, searchKey.orEmpty())
            }else{
                markColorWords(title,key)
            }
        }
        subTitleDes = markColorWords(oldTitle.orEmpty(), key)
    }


    /** 发送点击查询结果的消息 */
    fun exertReportSearchResultClickMsg() {
        if (comeFrom == 1) {
            GlobalSearchEventTracker.trackResultClick(this, titleDes.toString(), injectUiData)
        }
        // Same fields as the show event in reportShowParams; only the event class and the click
        // track_sign differ.
        val params = ScSearchResultClickEventParams()
        params.pageTitle = injectUiData?.subtitle //页面标题
        params.resultName = titleDes.toString()//结果名称
        params.businessId = id.toString()
        params.resultType = "通知公示文件"
        params.businessType = "2"
        params.pageOrder = pageOrder.toString()
        params.businessSource = injectUiData?.linkUrl
        params.pageTab = injectUiData?.actionText
        params.searchKey = searchKey
        params.searchRequestId = injectUiData?.badge
        params.pageName = injectUiData?.title
        params.requirement_id = "257"
        params.track_sign = "ageneral.b1748.click.SC_SEARCH_RESULT_CLICK_EVENT"
        SensorsTracker.report(params)
    }

    /**
     * isOnlyOne true sends the show event at most once per instance via reportCount; false sends
     * it on every call.
     */
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        if (isOnlyOne) {
            if (reportCount == 0) {
                ++reportCount
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }

    private fun reportShowParams() {

        val bean = SC_EVENT_00069()
        bean.pageTitle = injectUiData?.subtitle //页面标题
        bean.resultName = titleDes.toString()//结果名称
        bean.businessId = id.toString()
        bean.resultType = "通知公示文件"
        bean.businessType = "2"
        bean.pageOrder = pageOrder.toString()
        bean.businessSource = injectUiData?.linkUrl
        bean.pageTab = injectUiData?.actionText
        bean.searchKey = searchKey
        bean.searchRequestId = injectUiData?.badge
        bean.pageName = injectUiData?.title
        bean.requirement_id = "257"
        bean.track_sign = "ageneral.b1748.show.SC_EVENT_00069"

        SensorsTracker.report(bean)
    }
}
