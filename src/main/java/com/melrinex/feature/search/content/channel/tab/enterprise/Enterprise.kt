/*
 * Enterprise models one company or individual search result card and gets its display state and
 * analytics from the same fields. highLight() turns the raw fields into the highlighted name, info
 * text, risk summary, advantages, buttons and dynamic match text that viewBuilder hands to
 * EnterpriseView. The lateinit texts stay unset until highLight() runs, so reading them earlier
 * throws. The exposure and click events go through SensorTracker, which takes page context from
 * the SensorUiInfo stored by injectUiData. reportResultType decides which result type and business
 * type they report.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import com.quararo.search.content.channel.cardShape
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.EnterpriseFilterBean
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.feature.search.content.ContentType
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

/**
 * When absent from the payload, the count fields default to 0, subsidyAmount to 0.0, statusCode to
 * -1 and mainlandObj to null.
 */
@Serializable
@Immutable
class Enterprise(
    val name: String?,
    val eid: String?,
    val logoUrl: String?,
    val name_short: String?,
    val detailUrl: String?,
    val keyNo: String?,
    val operName: String?,
    val oper_name_title: String?,
    val startDate: String?,
    val start_date_title: String?,
    val status: String?,
    val registCapi: String?,
    val regist_capi_title: String?,
    val patentNum: Int = 0,
    val trademarkNum: Int = 0,
    val certificatesNum: Int = 0,
    val historicalAid: Int = 0,
    val subsidyAmount: Double = 0.0,
    val copyrights_p_num: String?,
    val copyrights_s_num: String?,
    val copyrightNum: Int = 0,
    val usedNames: List<String>?,
    val telephoneList: List<String>?,
    val appAddress: String?,
    val productName: String?,
    val patentName: String?,
    val tmName: String?,
    val crName: String?,
    val nodeName: List<String>?,
    val node_name_Str: String?,
    val self_risk: Int = 0,
    val coo_risk: Int = 0,
    val competitor_risk: Int = 0,
    val partners_risk: Int = 0,
    val hasPeer: Int = 0,
    val appPeerUrl: String?,
    val patentNumUrl: String?,
    val historicalAidUrl: String?,
    val certificatesUrl: String?,
    val individual: Int = 0,//0:企业：1:个人
    val appPidUrl: String?,
    val industry_name_2: String?,
    val statusCode: Int = -1,
    val brand_homepage_url: String?,
    val usedName: String?,
    val category_new_name: String?,
    val finance_round: String?,//融资标签
    val stock_info: List<String>?,
    val categoryNewKeyword: String?,
    val combine_keywords: List<String>?,
    val product_sku_num: Int = 0,//产品数量
    val lawcase_num: Int = 0,//诉讼案件数量
    val limithighconsume_num: Int = 0,//限制高消费数量
    val executee_num: Int = 0,//被执行人数量
    val faithexecutee_num: Int = 0,//失信被执行人数量
    val browsed: Int = 0,//是否已浏览过
    val dynamicMatchSearchKey: DynamicMatchSearchKey?,//动态标签
    val category_new: String?,
    val investName: String?,
    val mainlandObj: EnterpriseFilterBean? = null,
) : SearchContentBean(), SensorReportable, ShowReportable, UiDataInjectable {
    // The @Transient fields are left out of serialization and are filled only on the client,
    // mostly by highLight().
    @Transient
    lateinit var showName: AnnotatedString

    @Transient
    lateinit var enterpriseInfo: AnnotatedString

    //行业和状态内容
    var enterpriseTag: ShowTagsState? by mutableStateOf(null)

    @Transient
    lateinit var riskText: AnnotatedString

    // This is held in Compose state so views that read it recompose when it is assigned. The pair
    // carries the text together with the overflow mode used to render it.
    var primeOperating: Pair<AnnotatedString, TextOverflow>? by mutableStateOf(null)

    // Like primeOperating, this is observable state that pairs the text with its overflow mode.
    var dynamicValue: Pair<AnnotatedString, TextOverflow>? by mutableStateOf(null)

    //一行的
    @Transient
    var dynamicText: AnnotatedString? = null

    //优势
    @Transient
    var advantages: List<SearchAdvantage> = listOf()

    // highLight() rebuilds this from the current fields. It stays an empty list before then.
    @Transient
    var bottomButtons: List<EnterprisePhoneButton> = listOf()

    // This is the page context for both analytics events. It stays null until injectUiData is
    // called, and while it is null the page fields are sent as null.
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    //是否展示"已浏览"
    var showBrowsed: Boolean by mutableStateOf(false)

    //视图Id唯一值
    override var pageOrder = 0

    //上报次数,只上报一次
    override var reportCount = 0

    // The derived fields are recomputed from scratch on each call. A null name is highlighted as
    // an empty string against the inherited marks.
    override fun highLight() {
        showBrowsed = browsed == 1
        isShowRisk = self_risk > 0 || coo_risk > 0 || competitor_risk > 0 || partners_risk > 0
        riskText = buildRiskSummary()
        showName = highlightWords(name ?: "", marks)
        enterpriseInfo = buildInfoText(this)
        advantages = buildAdvantages(this)
        bottomButtons = buildBottomButtons(this)
        // When the match code is "node_name", dynamicText keeps its previous value, which is null
        // unless set before. A null dynamicMatchSearchKey does not match "node_name", so the
        // builder is still called with null.
        if (dynamicMatchSearchKey?.code != "node_name") {
            dynamicText = buildDynamicMatchText(dynamicMatchSearchKey)
        }
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // The caller's modifier is extended with the card shape and a white background before the
        // view gets it.
        return EnterpriseView(this, modifier.cardShape().background(Color.White), buildContext)
    }

    private fun getBusinessType(): String {
        // A null or empty reportResultType reports the plain company type. Any other value reports
        // the resemble company type.
        return if (reportResultType.isNullOrEmpty()) {
            ContentType.TYPE_COMPANY.businessTypeTxt
        } else {
            ContentType.TYPE_RESEMBLE_COMPANY.businessTypeTxt
        }
    }

    private fun getResultType(): String {
        // Only null falls back to the literal "企业". Any other value, even an empty one, is sent as
        // it is.
        return reportResultType ?: "企业"
    }

    // This builds and sends the exposure event. Its context fields are read from the injected
    // SensorUiInfo.
    private fun reportShowParams() {
        SensorTracker.track("SC_EVENT_00069", buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", name)
            put("businessId", keyNo)
            put("resultType", getResultType())
            put("businessType", getBusinessType())
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("pageName", getInjectUiData()?.pageName)
        })
    }
    // This sends the click event with the same fields as the exposure event. The optional suffixes
    // are concatenated: with name "A" and nameStr "B", resultName is "AB". requirement_id and
    // track_sign fall back to fixed values when null.
    fun exertReportSearchResultClickMsg(
        typeStr : String? = null,
        nameStr : String? = null,
        requirement_id : String? = null,
        track_sign : String? = null,
    ) {
        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT", buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", nameStr?.let { name+nameStr }?:name)
            put("businessId", keyNo)
            put("resultType", typeStr?.let { getResultType()+typeStr}?:getResultType())
            put("businessType", getBusinessType())
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)//搜索关键词
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)//搜索请求id
            put("pageName", getInjectUiData()?.pageName)
            put("requirement_id", requirement_id ?: "161")
            put("track_sign", track_sign ?: "ageneral.b1111.click.SC_SEARCH_RESULT_CLICK_EVENT")
        })
    }


    // 标签高价值字段；个人时取 industry_name_2
    var high_value_word_list: List<String>? = null
        get() {
            // For companies (individual == 0) the getter returns the stored list. For individuals
            // it ignores the stored value and returns industry_name_2 as a one-item list, or null
            // when that field is null or empty.
            return if (individual == 0) {
                field
            } else {
                industry_name_2?.takeIf { it.isNotEmpty() }?.let { listOf(it) }
            }
        }

    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        this.sensorUiInfo = uiData
    }


    // When isOnlyOne is true, reportCount gates the event, so repeated calls send it only once per
    // instance. When isOnlyOne is false, the event is sent on every call and the count is not
    // touched.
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

    // This is assigned from outside the class. Any non-empty value switches the reported business
    // type and replaces the default result type.
    var reportResultType: String? = null

    //是否展示"经营风险"
    var isShowRisk: Boolean = false
}
