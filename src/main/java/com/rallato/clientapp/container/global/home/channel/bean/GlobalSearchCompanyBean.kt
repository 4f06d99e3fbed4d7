package com.rallato.clientapp.container.global.home.channel.bean

import androidx.compose.runtime.internal.StabilityInferred
import app.listitem.SensorReporter
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.search.channel.GlobalSearchEventTracker
import app.util4.StringUtils
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import globalsearch.channel.HolderFactories
import globalsearch.channel.buildHighlightedText
import globalsearch.channel.buildDynamicMatchText

/**
 * 全局之查询-搜企业
 *
 */
@StabilityInferred(parameters = 0)
class GlobalSearchCompanyBean : GlobalSearchBaseBean(), HolderMetaDataProvider,
    PageOrdered, UiDataReceiver, SensorReporter {
    /**
     * The backing field is JVM transient, so serializers that honor transient skip it; the same
     * holds for matchSearchKey and matchSearchValue.
     */
    @Transient
    var matchAppUrl: String? = null
    var limithighconsume_num = 0
    var executee_num = 0
    var usedName: String? = null
    var dynamicMatchSearchKey: DynamicMatchSearchKey? = null

    // 曾用名
    var usedCompanyNameSpan: CharSequence? = null

    //公司名称标签
    var companyNameSpan: CharSequence? = null

    var usedNames: List<String>? = null
    var logoUrl: String? = null
    var name: String? = null
    var keyNo: String? = null
    var mainlandObj: FilterBean? = null
        private set

    var partners_risk = 0
        private set
    var self_risk = 0
    var coo_risk = 0
        private set
    var competitor_risk = 0
        private set
    var operName: String? = null
    var regist_capi_title: String? = null
    var startDate: String? = null
    var oper_name_title: String? = null
    var start_date_title: String? = null
    var registCapi: String? = null
    var status: String? = null
    var node_name_Str: String? = null
    var no: String? = null
    @Transient
    var matchSearchKey: String? = null
    @Transient
    var matchSearchValue: CharSequence? = null
    val copyrights_s_num: String = "0"
    val copyrights_p_num: String = "0"
    var lawcase_num = 0
    var eid: String? = null
    var creditCode: String? = null
    var browsed = 0
    /**
     * Only the once-only path of targetSensorShowReport reads and raises this, keeping that show
     * event to a single send.
     */
    var reportCount = 0
    var reportResultType: String? = null
    var certificatesUrl: String? = null
        private set
    var certificatesNum = 0
        private set

    // 为 0 时取 copyrights_p_num 与 copyrights_s_num 之和，解析失败为 0
    var copyrightNum = 0
        get() {
            // The sum is cached in field only when it is non-zero; a sum of 0 or a parse failure
            // leaves 0, so parsing runs again on the next read. Example: "3" and "4" give 7 once,
            // and later reads return the cached 7.
            if (field == 0) {
                field = try {
                    copyrights_p_num.toInt() + copyrights_s_num.toInt()
                } catch (e: NumberFormatException) {
                    0
                }
            }
            return field
        }
    var historicalAid = 0
        private set
    var historicalAidUrl: String? = null
        private set
    var patentNum = 0
        private set
    var patentNumUrl: String? = null
        private set
    var trademarkNum = 0
        private set
    var detailUrl: String? = null
    var subsidyAmount = 0.0
    var appAddress: String? = null
    var appPeerUrl: String? = null
        private set
    var appPidUrl: String? = null
        private set
    var faithexecutee_num = 0
    var finance_round: String? = null

    /** 不为 0 时 high_value_word_list 取 industry_name_2 */
    val individual: Int? = 0

    /**行业名称2**/
    var industry_name_2: String? = null
        private set
    var brand_homepage_url: String? = null
        private set

    //标签信息
    var nodeName: List<String>? = null

    var name_short //公司简称
            : String? = null

    //高亮名称
    var highlight_name: String? = null

    var investName: String? = null
    var telephoneList: List<String>? = null
    var combine_keywords: List<String>? = null
    var product_sku_num = 0

    //用于标红文字
    var productName: String? = null
    var productNamDes: CharSequence? = null
    var patentName: String? = null
    var patentNameDes: CharSequence? = null
    var tmName: String? = null
    var tmNameDes: CharSequence? = null

    var hasPeer = 0

    var stock_info: List<String>? = null

    var crName: String? = null
    var crNameDes: CharSequence? = null
    var category_new: String? = null

    var category_new_name: String? = null

    var categoryNewKeyword: String? = null

    private var sensorUiInfo: UiData? = null
    override var pageOrder = 0
    var high_value_word_list: List<String>? = null
        get() = if (individual != 0) {
            // individual is Int?, so null also takes this branch. For example, industry_name_2
            // "软件" gives ["软件"], while an empty value gives null, and the stored list is ignored
            // either way.
            if (!industry_name_2.isNullOrEmpty()) {
                mutableListOf(industry_name_2!!)
            } else {
                null
            }
        } else {
            // The stored list is returned only when individual is exactly 0.
            field
        }

    override var holderMetaData: HolderMetaData<*, *> = HolderFactories.companyFactory()

    /**
     * A null or empty reportResultType marks a plain company result, and any other value marks a
     * resemble-company result. This keeps it in step with getResultType.
     */
    private fun getBusinessType(): String? {
        val isEmpty = reportResultType.isNullOrEmpty()
        return if (isEmpty) {
            ScSearchResultClickEventParams.ResultBusinessType.TYPE_COMPANY.businessTypeTxt
        } else {
            ScSearchResultClickEventParams.ResultBusinessType.TYPE_RESEMBLE_COMPANY.businessTypeTxt
        }
    }

    /**
     * Uses "企业" as the default for reportResultType via StringUtils.orDefault. The click event may
     * append a suffix to this value.
     */
    private fun getResultType(): String? {
        return StringUtils.orDefault(reportResultType, "企业")
    }

    /**
     * Fills the show event from this bean and the injected UiData: subtitle goes to pageTitle,
     * linkUrl to businessSource, actionText to pageTab and badge to searchRequestId. All four are
     * null before injectUiData.
     */
    private fun reportShowParams() {
        val showParams = SC_EVENT_00069()
        showParams.pageTitle = getInjectUiData()?.subtitle
        showParams.resultName = name
        showParams.businessId = keyNo
        showParams.resultType = getResultType()
        showParams.businessType = getBusinessType()
        showParams.pageOrder = pageOrder.toString()
        showParams.businessSource = getInjectUiData()?.linkUrl
        showParams.pageTab = getInjectUiData()?.actionText
        showParams.searchKey = searchKey
        showParams.searchRequestId = getInjectUiData()?.badge
        SensorsTracker.report(showParams)
    }

    /**
     * Sends the click event, plus a GlobalSearchEventTracker call when comeFrom is 1. Optional
     * suffixes extend the name and type; for example, name "甲公司" with nameStr "·专利" reports
     * "甲公司·专利". A missing requirement_id or track_sign falls back to a fixed default.
     */
    fun exertReportSearchResultClickMsg(typeStr: String ?= null, nameStr: String ?= null, requirement_id :String ?= null, track_sign: String ?= null) {
        if (comeFrom == 1) {
            GlobalSearchEventTracker.trackResultClick(this, name, getInjectUiData())
        }
        val clickEventParams = ScSearchResultClickEventParams()
        clickEventParams.pageTitle = getInjectUiData()?.subtitle
        clickEventParams.resultName = if(null == nameStr) name else name+nameStr
        clickEventParams.businessId = keyNo
        clickEventParams.resultType = if(null == typeStr) getResultType() else getResultType()+typeStr
        clickEventParams.businessType = getBusinessType()
        clickEventParams.pageOrder = pageOrder.toString()
        clickEventParams.businessSource = getInjectUiData()?.linkUrl
        clickEventParams.pageTab = getInjectUiData()?.actionText
        clickEventParams.searchKey = searchKey
        clickEventParams.searchRequestId = getInjectUiData()?.badge
        // Unlike the show event, the click event also carries the UiData title as pageName.
        clickEventParams.pageName = getInjectUiData()?.title
        clickEventParams.requirement_id = requirement_id ?: "161"
        clickEventParams.track_sign = track_sign ?: "ageneral.b1111.click.SC_SEARCH_RESULT_CLICK_EVENT"
        SensorsTracker.report(clickEventParams)
    }

    fun getInjectUiData(): UiData? {
        return sensorUiInfo
    }

    /**
     * Replaces any earlier UiData. Both report paths read it at send time, so it has to be
     * injected before reporting.
     */
    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    /**
     * With isOnlyOne, the first call raises reportCount to 1 and reports, and later calls send
     * nothing. Without it, every call reports.
     */
    override fun targetSensorShowReport(pPageTab: String?, isOnlyOne: Boolean) {
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }

        } else {
            reportShowParams()
        }
    }

    val statusCode: Int = -1

    //美国公司
    val isAmericaCompany: Boolean
        get() = category_new?.let {
            "0499905" == it
        } ?: false

    /**
     * The span fields are set only here, so this must run before they are displayed.
     * highlightKeywords may be null and is passed on unchanged to markColorWords.
     */
    fun highlight(
        highlightKeywords: ArrayList<String>?
    ) {
        // 2. 主名称
        companyNameSpan = if (!highlight_name.isNullOrEmpty() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26+ with a non-empty highlight_name, the span comes from
            // buildHighlightedText. Otherwise name, or "" when it is null, is marked with the
            // keywords.
            buildHighlightedText(highlight_name!!)
        } else {
            markColorWords(
                name ?: "",
                highlightKeywords
            )
        }


        // 3. 曾用名
        searchKey?.let { key ->
            usedNames?.forEach { usedNameItem ->
                if (usedNameItem.contains(key)) {
                    // Each former name containing searchKey overwrites the span, so the last match
                    // wins. With no match or no searchKey, the previous value stays.
                    usedCompanyNameSpan = markColorWork(usedNameItem, key)
                }
            }
        }
        // 4. 主营产品
        productNamDes = productName?.let {
            // This and the next three spans come out null when their source text is null.
            markColorWords(it, highlightKeywords)
        }

        // 5. 专利
        patentNameDes = patentName?.let {
            markColorWords(it, highlightKeywords)
        }

        // 6. 商标
        tmNameDes = tmName?.let {
            markColorWords(it, highlightKeywords)
        }

        crNameDes = crName?.let {
            markColorWords(it, highlightKeywords)
        }

        // 8. 动态匹配
        dynamicMatchSearchKey?.apply {
            matchSearchKey = title
            when (code) {
                "node_name" -> {
                    // For "node_name", the values replace the tag list, with an empty or missing
                    // list giving null. matchSearchValue is left unchanged in this case.
                    nodeName = values?.takeIf { it.isNotEmpty() }?.map { it.value ?: "" }
                }

                else -> {
                    // On API 26+, buildDynamicMatchText receives the code and the values, or an
                    // empty list. Older versions join the value strings with "、" (A and B give
                    // "A、B") and mark that, which yields null when there are no values.
                    matchSearchValue = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        buildDynamicMatchText(
                            code,
                            values ?: emptyList()
                        )
                    } else {
                        val str = values
                            ?.takeIf { it.isNotEmpty() }
                            ?.map { it.value ?: "" }
                            ?.joinToString("、")
                        str?.let { markColorWords(it, highlightKeywords) }
                            ?: null
                    }
                }

            }
        }
    }
}
