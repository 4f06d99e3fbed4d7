/*
 * Holds one person ("boss") search result that is deserialized from JSON, turns its raw fields
 * into highlighted, colored display text, and sends sensor tracking events when the result is
 * shown or clicked. highLight() fills the lateinit display fields, so it must run before anything
 * reads them. injectUiData stores a SensorUiInfo that both report builders read through
 * getInjectUiData. If nothing was injected, the page fields go out as JSON null.
 * targetSensorShowReport decides whether a show event fires, and viewBuilder hands this object to
 * BossView for drawing.
 */
package com.melrinex.feature.search.content.channel.tab.boss

import com.melrinex.lib.view.fromLongCached

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.melrinex.feature.search.content.ContentType
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import builder.BuildContext

@Serializable
class Boss(
    var name: String? = null,
    var person_logo:String? = null,
    var pid:String? = null,
    var recommend_pid_new: String? = null,
    var company_num:Int? = null,
    var group_num:Int? = null,
    var oper_num:Int? = null,
    var stockholder_num:Int? = null,
    var other_num:Int? = null,
    var partner_count:Int? = null,
    var partner_num:Int? = null,
    var appUrl: String? = null,
    var partnerUrl: String? = null,
    var relatedCompanyList: List<BossRelatedCompany>? = null,
    var partner: List<BossPartner>? = null,
    var searchKeys: List<String>? = null,
) : SearchContentBean(), SensorReportable, ShowReportable, UiDataInjectable{
    @Transient
    lateinit var showName: AnnotatedString
    @Transient
    lateinit var showCompanyNum: AnnotatedString
    @Transient
    lateinit var showPartnerNum: AnnotatedString
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    @Transient
    var relatedCompanyInfoList: List<BossRelatedCompanyInfo>? = null

    @Transient
    var showRangeStart: Int = 0

    @Transient
    var showRangeEnd: Int = 2

    /**
     * Sent in both events as a string, so 0 becomes "0".
     */
    override var pageOrder: Int = 0//tab 下 boss 的排序
    /**
     * Only changed by targetSensorShowReport when isOnlyOne is true. It then acts as a guard so
     * the show event fires at most once.
     */
    override var reportCount: Int = 0

    /**
     * 上报
     */
    private fun reportShowParams(){


        // Builds the show event payload. resultType is the fixed boss content type value.
        // track_sign picks one of two strings based on the inherited isFirstTab flag.
        val bzData = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", name)//结果名称
            put("resultType", ContentType.TYPE_BOSS.value)
            put("businessType", ContentType.TYPE_BOSS.businessType)//业务类型
            put("pageOrder", pageOrder.toString())//页面顺序
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)//页面tab
            put("searchKey", searchKey)//搜索关键词
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)//一次刷新请求id
            put("requirement_id", "725")
            put("track_sign",
                if(isFirstTab){
            "aqzdsearch.b3906.c5920.d5922.show.SC_EVENT_00069"
                } else "aqzdsearch.b3906.c5921.show.SC_EVENT_00069")
        }
        SensorTracker.track("SC_EVENT_00069",bzData)
    }

    /**
     * Sends the click event with the same fields as the show event, except resultType comes from
     * clickType. The default null is written as JSON null.
     */
    fun exertReportSearchResultClickMsg(clickType: String? = null){
        val bzData = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", name)//结果名称
            put("resultType", clickType)
            put("businessType", ContentType.TYPE_BOSS.businessType)//业务类型
            put("pageOrder", pageOrder.toString())//页面顺序
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)//页面tab
            put("searchKey", searchKey)//搜索关键词
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)//一次刷新请求id
            put("requirement_id", "725")
            put("track_sign", if(isFirstTab){
                "aqzdsearch.b3906.c5920.d5922.click.SC_SEARCH_RESULT_CLICK_EVENT"
            } else "aqzdsearch.b3906.c5921.click.SC_SEARCH_RESULT_CLICK_EVENT"
            )
        }
        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT",bzData)
    }

    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    override fun highLight() {
        // A null name is highlighted as an empty string, so showName is always set once this runs.
        showName = highlightWords(name?:"", marks)
        showCompanyNum = buildAnnotatedString {
            append("共关联")
            withStyle(SpanStyle(color = 0xFFEF524D.fromLongCached())) {
                append("${company_num}")
            }
            append("家企业，主要分布")
        }
        showPartnerNum = buildAnnotatedString {
            append("合作伙伴 ")
            withStyle(SpanStyle(color = 0xFFEF524D.fromLongCached())) {
                append("$partner_num")
            }
        }
        // Maps each related company to an info entry. The entry holds a label such as "X (共3家)"
        // for companyNums 3, the highlighted name of the first company in its list (or "" if there
        // is none), and the count, which falls back to 0. A null relatedCompanyList leaves
        // relatedCompanyInfoList null.
        relatedCompanyInfoList = this.relatedCompanyList?.map { bean ->
            val showKey = buildAnnotatedString {
                append(bean.related_company_prove)
                append(" (共")
                withStyle(SpanStyle(color = 0xFFEF524D.fromLongCached())) {
                    append("${bean.companyNums}")
                }
                append("家)")
            }
            BossRelatedCompanyInfo(showKey,highlightWords(bean.company?.firstOrNull()?.related_company_name?:"", marks),bean.companyNums?:0)
        }
        // Writes showCooTime onto each partner object in place rather than building a new list.
        // For coo_time 5 it becomes "合作5次" with the number colored.
        this.partner?.forEach { bean->
            bean.showCooTime = buildAnnotatedString  {
                append("合作")
                withStyle(SpanStyle(0xFFEF524D.fromLongCached())) {
                    append("${bean.coo_time}")
                }
                append("次")
            }
        }

    }

    override fun injectUiData(uiData: SensorUiInfo?) {
         sensorUiInfo = uiData
    }

    override fun targetSensorShowReport(pageName: String?,isOnlyOne:Boolean) {
       // With isOnlyOne, the first call raises reportCount to 1 and reports, and later calls do
       // nothing. Otherwise every call reports and reportCount stays unchanged.
       if(isOnlyOne){//只上报第一个
            if(reportCount==0){
                reportCount++
                reportShowParams()
            }
        }else{
            reportShowParams()
        }
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        BossView(this, modifier)
    }

}
