/*
 * Search-result item for an expert. The serializable constructor fields hold the server data,
 * highLight turns them into styled display strings and tags, and ExportView renders the item from
 * those. Analytics go through SensorTracker, with page context from an injected SensorUiInfo.
 * Exposure is sent through targetSensorShowReport and clicks through
 * exertReportSearchResultClickMsg. highLight must run before the view reads the lateinit display
 * fields, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.melrinex.feature.search.content.channel.tab.export

import com.melrinex.lib.view.fromLongCached

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.ContentType
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import exportui.ExportView
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import search.tag.Tag
import builder.BuildContext

/**
 * Some fields come in two spellings (headPortrait and head_portrait, userId and user_id). Of these
 * pairs, only the avatar pair is read here, in highLight.
 */
@Serializable
class Export(
    var expertId: String?,
    val nickname: String?,
    val cooperativeIndustry: String?,
    val goodField: String?,
    val ipc_class_name: List<String>?,
    val headPortrait: String?,
    val head_portrait: String?,
    val id: Int?,
    val title: String?,
    val userId: String?,
    val user_id: String?,
    val detailUrl: String?,
    val linkUrl: String?,
    val head_portrait_tag: Int = 0,
    val patent_num: Int?,
    val coop_enterprise_company_cnt: Int?,
    val doc_num: Int?,
    val patent_num_url_app: String?,
    val linkPatentUrl: String?,

    val coop_enterprise_company_cnt_url_app: String?,//合作企业
    val linkEnterpriseUrl: String?,

    val doc_num_url_app: String?,
    val linkPaperUrl: String?,
    val expert_tags: List<String>?,
    val university_school: String?,//所在单位
    val position_first: String?,//职位
    val tech_field_word_std_patent_list: List<TechFieldWord>?
) : SearchContentBean(), SensorReportable, ShowReportable,
    UiDataInjectable {

    /**
     * Sent in both analytics payloads, converted to a string.
     */
    override var pageOrder: Int = 0

    /**
     * Counts exposure reports made in once-only mode. Once it is non-zero, targetSensorShowReport
     * stops sending in that mode.
     */
    override var reportCount: Int = 0

    @Transient
    lateinit var showPatentNum: AnnotatedString

    @Transient
    lateinit var showDocNum: AnnotatedString

    @Transient
    lateinit var showCoopCompanyNum: AnnotatedString

    @Transient
    lateinit var showUniversitySchool: AnnotatedString

    @Transient
    lateinit var showPositionFirst: AnnotatedString

    @Transient
    lateinit var showName: AnnotatedString

    @Transient
    lateinit var showGoodField: AnnotatedString

    /**
     * Stays null when the keyword list has no first entry. showKeyword2 likewise needs a second
     * entry.
     */
    @Transient
    var showKeyword1: AnnotatedString? = null

    @Transient
    var showKeyword2: AnnotatedString? = null

    /**
     * Fallback avatar text. It stays empty when nickname is null or empty.
     */
    @Transient
    var logoText: String = ""


    @Transient
    var logoUrl: String = ""

    @Transient
    var showTags: List<Tag> = listOf()


    /**
     * Page context, set by injectUiData and read by both report builders. While it is null, its
     * fields go out as JSON null.
     */
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    /**
     * Builds the key followed by the count, e.g. ("专利：", 12) gives "专利：12" with 12 in the second
     * color. Both null and 0 give the key followed by "未公开" in the first color.
     */
    private fun getCountStr(key: String, count: Int?): AnnotatedString = buildAnnotatedString {
        append(key)
        if (count == null || count == 0) {
            withStyle(SpanStyle(color = 0XFF666666.fromLongCached())) {
                append("未公开")
            }
        } else {
            withStyle(SpanStyle(color = 0XFF3981F4.fromLongCached())) {
                append(count.toString())
            }
        }

    }

    /**
     * Renders a bold key, then the value in one color. Only the value is highlighted against the
     * inherited marks, and only when isHighLight is true.
     */
    private fun getKeyValueStr(key: String, value: String, isHighLight: Boolean) =
        buildAnnotatedString {
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append(key)
            }

            withStyle(SpanStyle(color = 0XFF8B909C.fromLongCached())) {
                if (isHighLight) {
                    append(highlightWords(value, marks))
                } else {
                    append(value)
                }
            }
        }

    /**
     * 搜索-专家-曝光埋点
     */
    private fun reportShowParams() {
        val properties = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", nickname)
            put("businessId", expertId)
            put("resultType", ContentType.TYPE_EXERT.value)
            put("businessType", ContentType.TYPE_EXERT.businessType)
            put("searchBusinessType", cooperativeIndustry)
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", this@Export.searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
        }
        SensorTracker.track("SC_EVENT_00069", properties)
    }

    /**
     * 搜索-专家-搜索结果点击
     */
    fun exertReportSearchResultClickMsg() {
        // Uses the same properties as the exposure report, and only the event name differs. A
        // payload change must therefore be made in both builders.
        val properties = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", nickname)
            put("businessId", expertId)
            put("resultType", ContentType.TYPE_EXERT.value)
            put("businessType", ContentType.TYPE_EXERT.businessType)
            put("searchBusinessType", cooperativeIndustry)
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", this@Export.searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
        }
        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT", properties)
    }


    /**
     * Recomputes every display field from the current data and marks. Calling it again after marks
     * change refreshes them.
     */
    override fun highLight() {
        showName = highlightWords((nickname ?: ""), marks)
        showGoodField = getKeyValueStr("研究方向：", goodField ?: "", true)
        showUniversitySchool = getKeyValueStr("所在单位：", university_school ?: "", false)
        showPositionFirst = getKeyValueStr("职位：", position_first ?: "", false)

        showPatentNum = getCountStr("专利：", patent_num)
        showDocNum = getCountStr("论文：", doc_num)
        showCoopCompanyNum = getCountStr("合作企业：", coop_enterprise_company_cnt)

        // The isNullOrEmpty check also smart-casts the list to non-null for the index. A null
        // keyword is highlighted as an empty string.
        showKeyword1 =
            if (tech_field_word_std_patent_list.isNullOrEmpty()) null else highlightWords((tech_field_word_std_patent_list[
                0
            ].keyword ?: ""), marks)

        // With a one-entry list, showKeyword1 is set and this stays null.
        showKeyword2 =
            if (tech_field_word_std_patent_list.isNullOrEmpty() || tech_field_word_std_patent_list.size < 2) null else highlightWords((tech_field_word_std_patent_list[
                1
            ].keyword ?: ""), marks)
        // Every expert tag gets the same two colors and 20.sp. A null list gives no tags.
        showTags = expert_tags?.map {
            Tag(
                it,
                0XFF3981F4.fromLongCached(),
                0XFFEEF5FB.fromLongCached(),
                20.sp
            )
        } ?: listOf()

        // Takes the first character of the nickname, e.g. "Zhang" gives "Z".
        logoText = if (nickname.isNullOrEmpty()) "" else nickname.substring(0, 1)
        // A tag of 0 means no avatar URL. Otherwise head_portrait wins over headPortrait, e.g.
        // null and "a.png" gives "a.png", and two nulls give "".
        logoUrl =
            if (head_portrait_tag == 0) "" else (head_portrait ?: headPortrait) ?: ""
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        this.sensorUiInfo = uiData
    }

    /**
     * In once-only mode, only the call made while reportCount is 0 sends, and the count is bumped
     * before reporting. Otherwise every call sends.
     */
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


    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // Passes itself as data, so the view reads the fields that highLight prepared.
        ExportView(data = this, modifier = modifier)
    }


}
