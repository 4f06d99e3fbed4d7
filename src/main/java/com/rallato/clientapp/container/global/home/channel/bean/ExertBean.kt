/*
 * Holds one expert record parsed from JSON and sends analytics events for it. A search screen
 * calls highlight to fill the show fields with marked text, injectUiData to attach the page's
 * UiData, and exertReportSearchResultClickMsg on a click. The UiData's subtitle, linkUrl,
 * actionText and badge become the page title, source, tab and request id of each event. Show
 * events go through report or targetSensorShowReport, which share reportCount: once either has
 * counted a show, report sends nothing more and a one-only show is skipped.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.listitem.ReportSink
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.GlobalSearchEventTracker
import com.google.gson.annotations.SerializedName
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import globalsearch.channel.HolderFactories.expertFactory
import network.GsonStringConverterFactory
import org.json.JSONObject

class ExertBean : GlobalSearchBaseBean(), IApiBean, HolderMetaDataProvider, PageOrdered, UiDataReceiver, SensorReporter, ReportSink{

    /**
     * Counts show events sent by report and by targetSensorShowReport in one-only mode. Both send
     * only while it is 0, so it works as a once-per-instance latch.
     */
    var reportCount = 0

    /**
     * Gson fills this from either the userId or the user_id key.
     */
    @SerializedName(value = "userId", alternate = ["user_id"])
    var userId = ""
    var nickname = ""
    var area = ""
    var headPortrait = ""
    var cooperationRequires = ""
    var institution = ""
    var follower = ""
    var locationCity = ""
    var userName = ""
    var otherPreferenceNote = ""
    var researchArea = ""
    var coop_enterprise_company_cnt: Int? = null
    var coop_enterprise_company_cnt_url_app: String? = null
    var patent_num: Int? = null
    var patent_num_url_app: String? = null
    var doc_num: Int? = null // 论著数量
    var doc_num_url_app: String? = null
    /**
     * highlight copies the first one or two entries of this list into tech_keyword_1 and
     * tech_keyword_2.
     */
    var tech_field_word_std_patent_list: List<TechFieldWord>? = null
    var tech_keyword_1: TechFieldWord? = null
    var tech_keyword_2: TechFieldWord? = null
    var university_school: String? = null
    var show_university_school: CharSequence? = null
    var goodField = ""
    var cooperativeIndustry = ""
    var showGoodField: CharSequence? = null
    var showCooperativeindustry: CharSequence? = null
    var expertType = -1 // 专家分类
    var expertId = "" // 专家id
    var linkUrl: String? = null
    var linkEnterpriseUrl: String? = null
    var linkPatentUrl: String? = null
    var linkPaperUrl: String? = null
    var detailUrl: String? = null
    var showTitle: CharSequence? = null
    var showUserName: CharSequence? = null
    var expert_tags: List<String>? = null

    var coop_enterprise_patent_num: Int? = null  // 合作企业专利数量
    var cooperationUrl: String? = null
    var hasOffline: Int? = null
    var head_portrait_tag = 0
    var head_portrait: String = ""  // 头像url
    var ipc_class_name: List<String>? = null

    /**
     * Clicks are reported only when this is true, because exertReportSearchResultClickMsg returns
     * early otherwise.
     */
    var isSearchModel = false // 是否是全局搜索的数据模型

    override var pageOrder = 0// 页面上位置排序
    var businessSource:String? = null

    var match_level: String? = null
    var position_first: String? = null
    var show_position_first: CharSequence? = null

    var expertGrade:String = ""
    var orderId: Int = 0

    /**
     * Calls GlobalSearchEventTracker only when comeFrom is 1, then always sends a
     * ScSearchResultClickEventParams built from this bean and the injected UiData. Its
     * UiData-based fields are null if no UiData was injected.
     */
    fun exertReportSearchResultClickMsg(){
        if (!isSearchModel){
            return
        }
        if (comeFrom == 1) {
            GlobalSearchEventTracker.trackResultClick(
                this,
                this.nickname,
                getInjectUiData()
            )
        }
        ScSearchResultClickEventParams().apply {
            pageTitle = getInjectUiData()?.subtitle
            resultName = nickname
            businessId = expertId
            resultType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_EXERT.value
            businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_EXERT.businessType
            pageOrder = this@ExertBean.pageOrder.toString()
            searchBusinessType = cooperativeIndustry
            businessSource = getInjectUiData()?.linkUrl
            pageTab = getInjectUiData()?.actionText
            searchKey = this@ExertBean.searchKey
            searchRequestId = getInjectUiData()?.badge
        }.also {
            SensorsTracker.report(it)
        }
    }

    /**
     * Picks the holder that renders this bean, and viewType reads its value from here.
     */
    override var holderMetaData: HolderMetaData<*, *> = expertFactory()

    private var sensorUiInfo: UiData? = null

    /**
     * Keeps the page's UiData for later events. Until this is called, every field taken from
     * UiData in the click and show events is null.
     */
    override fun injectUiData(uiData: UiData) {
        this.sensorUiInfo = uiData
    }

    fun getInjectUiData(): UiData? = sensorUiInfo

    override fun viewType(): Int = holderMetaData.viewType

    /**
     * Builds marked copies of the shown texts with markColorWords. When university_school or
     * position_first is null, its show field is left as it was. It also sets highLightKeyword on
     * the list items in place. Example: a list of three tech words sets tech_keyword_1 from index
     * 0 and tech_keyword_2 from index 1 and ignores index 2. A list of one leaves tech_keyword_2
     * unchanged.
     */
    fun highlight(searchKey: ArrayList<String>?){
        showUserName = markColorWords(nickname, searchKey)
        showGoodField = markColorWords(goodField, searchKey)
        showCooperativeindustry = markColorWords(cooperativeIndustry, searchKey)
        showTitle = markColorWords(title, searchKey)
        university_school?.run {
            show_university_school = markColorWords(this, searchKey)
        }
        position_first?.run {
            show_position_first = markColorWords(this, searchKey)
        }
        this.tech_field_word_std_patent_list?.takeIf{it.isNotEmpty()}?.apply {
            tech_keyword_1 = get(0)?.apply {
                highLightKeyword = markColorWords(keyword.orEmpty(), searchKey)
            }
            if (size>1) tech_keyword_2 = get(1)?.apply {
                highLightKeyword = markColorWords(keyword.orEmpty(), searchKey)
            }
        }
    }

    /**
     * Ignores type and is true only before the first counted show.
     */
    override fun needReport(type: String?): Boolean {
        return reportCount <= 0
    }

    /**
     * Sends at most one SC_EVENT_00078 per instance. pageName is the text of the first vararg, so
     * a call with no args gives the string "null". rec_type is written as JSON text with the
     * shared Gson instance.
     */
    override fun report(type: String?, vararg args: Any?) {
        if (needReport(type)) {
            reportCount++
            SC_EVENT_00078().apply {
                requirement_id = "539"
                track_sign = "ageneral.b2090.c4663.d4668.show.SC_EVENT_00078"
                pageTitle = "APP\u9996\u9875"
                buttonName = "\u5355\u6761\u4e13\u5bb6\u63a8\u8350"
                moduleName = "\u63a8\u8350-\u4e13\u5bb6\u63a8\u8350"
                pageName = args.getOrNull(0).toString()
                otherMsg = JSONObject().apply {
                    put("message_id", userId)
                    put("message_name", nickname)
                    put("pageOrder", pageOrder)
                    put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
                }.toString()
            }.also {
                SensorsTracker.report(it)
            }
        }
    }

    override fun targetSensorClickReport(pageTab: String?) {
        super<SensorReporter>.targetSensorClickReport(pageTab)
    }

    /**
     * With isOnlyOne, the show event is sent once and shares the counter with report. Without it,
     * the event is sent on every call and reportCount stays unchanged.
     */
    override fun targetSensorShowReport(pageTab: String?, isOnlyOne: Boolean) {
       if (isOnlyOne){
           if (reportCount == 0){
               reportCount++
               reportShowParams()
           }
       } else {
           reportShowParams()
       }
    }

    /**
     * Fills SC_EVENT_00069 field for field with the same values as the click event, then sends it.
     */
    private fun reportShowParams(){
        SC_EVENT_00069().apply {
            pageTitle = getInjectUiData()?.subtitle
            resultName = nickname
            businessId = expertId
            resultType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_EXERT.value
            businessType = ScSearchResultClickEventParams.ResultBusinessType.TYPE_EXERT.businessType
            searchBusinessType = cooperativeIndustry
            pageOrder = this@ExertBean.pageOrder.toString()
            businessSource = getInjectUiData()?.linkUrl
            pageTab = getInjectUiData()?.actionText
            searchKey = this@ExertBean.searchKey
            searchRequestId = getInjectUiData()?.badge
        }.also {
            SensorsTracker.report(it)
        }
    }

    var id = 0
    var rec_type:Any?=null
    var title = ""
    /**
     * The setter trims the value and stores null as an empty string, so a value assigned through
     * it reads back non-null.
     */
    var address:String? = null
        set(value) {
            field = if (value == null) "" else value.trim()
        }

}
