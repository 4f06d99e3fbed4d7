/*
 * A search-result model for a funded research project or technology achievement, decoded by
 * kotlinx.serialization. Its constructor properties mirror the JSON keys. highLight derives the
 * @Transient display values from those fields: highlighted text, count labels, layout weights and
 * keyword tags. viewBuilder passes the object to renderTechResult. The lateinit display fields are
 * assigned only in highLight, so reading them earlier throws UninitializedPropertyAccessException.
 * injectUiData stores the page context that both tracking events read, while pageOrder and
 * reportCount control how the show event is reported.
 */
package com.melrinex.feature.search.content.channel.tab.tech

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import app.search.techresult.renderTechResult
import com.melrinex.feature.search.content.ContentType
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.lib.view.highlightWords
import com.melrinex.lib.view.fromLongCached
import com.melrinex.vendor.channel.report.SensorUiInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import search.tag.Tag
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import builder.BuildContext

/**
 * Every field is nullable, so the code below substitutes an empty string or 0 wherever a value is
 * read.
 */
@Serializable
class TechResult(
    val achievement_id: String?,
    val achievement_name: String?,
    val institution_id: String?,
    val institution_name: String?,
    val professional_field: List<String>?,
    val province: String?,
    val province_code: String?,
    val city: String?,
    val city_code: String?,
    val detailUrl: String?,
    /**
     * 科技成果摘要
     */
    val introduction: String?,
    /**
     * NSFC项目id
     */
    val project_id: String?,
    /**
     * 项目标题
     */
    val project_title: String?,
    val funding_category: String?,
    /**
     * 所属机构
     */
    val affiliated_organization: String?,
    /**
     * 项目资金
     */
    val project_funding: Float?,
    val conclusion_year: Int?,
    val address_prov_name: String?,
    val address_city_name: String?,
    /**
     * 关联期刊论文数量
     */
    val nsfc_journal_cnt: Int?,
    val nsfc_patent_cnt: Int?,
    val nsfc_monograph_cnt: Int?,
    val nsfc_rewards_cnt: Int?,
    /**
     * 关联会议论文数量
     */
    val nsfc_conference_cnt: Int?,
    /**
     * 结题摘要
     */
    val conclusionabstract: String?,
    /**
     * 项目关键词列表
     */
    val project_keyword_list: List<String>?,
    val appDetailUrl: String?,
    val linkUrl: String?,
    val nsfc_journal_cnt_url_app: String?,
    val nsfc_journal_cnt_url: String?,
    val nsfc_patent_cnt_url_app: String?,
    val nsfc_patent_cnt_url: String?,
    val nsfc_monograph_cnt_url_app: String?,
    val nsfc_monograph_cnt_url: String?,
    val nsfc_rewards_cnt_url_app: String?,
    val nsfc_rewards_cnt_url: String?,
    val nsfc_conference_cnt_url_app: String?,
    val nsfc_conference_cnt_url: String?,
    val collectId: String?,
    val policyTag: String?,
    val businessSource: String?,
) : SearchContentBean(), SensorReportable, ShowReportable, UiDataInjectable {

    // Transient fields are not serialized; this one holds project_title with the search marks
    // highlighted.
    @Transient
    lateinit var showTitle: AnnotatedString

    @Transient
    lateinit var showConclusionAbstract: AnnotatedString

    @Transient
    lateinit var showAffiliatedOrganization: AnnotatedString

    @Transient
    lateinit var showJournalCnt: AnnotatedString

    @Transient
    lateinit var showConferenceCnt: AnnotatedString

    @Transient
    lateinit var showPatentCnt: AnnotatedString

    @Transient
    lateinit var showMonographCnt: AnnotatedString

    @Transient
    lateinit var showRewardsCnt: AnnotatedString

    // Stays true until highLight replaces it with whether any of the five counts is above zero.
    @Transient
    var isShowCountInfo: Boolean = true

    // Holds either 8,5,3 or 2,2,2, chosen in highLight.
    @Transient
    lateinit var techResultWeight: List<Float>

    @Transient
    lateinit var showTags: List<Tag>

    // While this is null, every report field read from it is written as JSON null.
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    override var pageOrder: Int = 0

    // Only one-shot show reports increase this counter.
    override var reportCount: Int = 0

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    override fun getInjectUiData(): SensorUiInfo? = sensorUiInfo

    // With isOnlyOne, the first call reports and sets reportCount to 1, and later calls do
    // nothing. Without it, every call reports and reportCount is left unchanged.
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

    private fun reportShowParams() {
        // kotlinx put with a null String writes JsonNull, so missing values still appear as keys.
        val params = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", achievement_name)
            put("businessId", achievement_id)
            put("resultType", ContentType.TYPE_TECH_RESULT.value)
            put("businessType", ContentType.TYPE_TECH_RESULT.businessType)
            // pageOrder is sent as a string, for example "4" rather than 4.
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
        }
        SensorTracker.track("SC_EVENT_00069", params)
    }

    // Sends the same payload as the show report, but under the click event name and with no
    // once-only guard.
    fun exertReportSearchResultClickMsg() {
        val params = buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", achievement_name)
            put("businessId", achievement_id)
            put("resultType", ContentType.TYPE_TECH_RESULT.value)
            put("businessType", ContentType.TYPE_TECH_RESULT.businessType)
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
        }

        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT", params)
    }

    override fun highLight() {
        // marks and searchKey come from SearchContentBean. A null title becomes an empty
        // highlighted string.
        showTitle = highlightWords(project_title ?: "", marks)
        showConclusionAbstract =
            highlightWords("结题摘要：${conclusionabstract ?: ""}", marks)
        showAffiliatedOrganization =
            highlightWords(affiliated_organization ?: "", marks)

        // Each count label is rebuilt on every highLight call and does not depend on marks.
        showJournalCnt = getCountInfoStr("期刊论文：", nsfc_journal_cnt)
        showConferenceCnt = getCountInfoStr("会议论文：", nsfc_conference_cnt)

        showPatentCnt = getCountInfoStr("专利：", nsfc_patent_cnt)
        showMonographCnt = getCountInfoStr("专著：", nsfc_monograph_cnt)
        showRewardsCnt = getCountInfoStr("奖励：", nsfc_rewards_cnt)

        // Example: funding 12.5, a non-empty city and year 2020 give weightCount 3, so the weights
        // are 8,5,3. If funding is 0 instead, weightCount is 2 and the weights are 2,2,2.
        var weightCount = 0
        if (project_funding != null && project_funding != 0.0f) {
            weightCount++
        }
        if (!address_city_name.isNullOrEmpty()) {
            weightCount++
        }
        // A null or 0 conclusion_year, a null or 0.0 project_funding and a null or empty city
        // name do not count toward weightCount.
        if (conclusion_year != null && conclusion_year != 0) {
            weightCount++
        }

        // 三项都满足时按 8:5:3 分配权重，否则三项均分
        techResultWeight = if (weightCount == 3) {
            listOf(8f, 5f, 3f)
        } else {
            listOf(2f, 2f, 2f)
        }

        // Null counts are treated as 0. For example, all counts null or 0 gives false, and a
        // single patent gives true.
        isShowCountInfo = (nsfc_patent_cnt
            ?: 0) > 0 || (nsfc_monograph_cnt ?: 0) > 0 || (nsfc_conference_cnt
            ?: 0) > 0 || (nsfc_journal_cnt ?: 0) > 0 || (nsfc_rewards_cnt
            ?: 0) > 0

        // A null keyword list gives no tags. Each keyword becomes a Tag with the same fixed text
        // and background colors.
        showTags = project_keyword_list?.map {
            Tag(
                name = it,
                textColor = 0xFF637698.fromLongCached(),
                bgColor = 0xFF26637698.fromLongCached()
            )
        } ?: emptyList()
    }

    // Keeps the label in the default style and colors only the number. For example, ("专利：", 3)
    // produces "专利：3" with only the 3 colored.
    private fun getCountInfoStr(key: String, count: Int?): AnnotatedString {
        return buildAnnotatedString {
            append(key)
            withStyle(SpanStyle(color = 0xFF3981F4.fromLongCached())) {
                // A null count prints as 0; isShowCountInfo is computed separately and also
                // treats null as 0.
                append((count ?: 0).toString())
            }
        }

    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // Rendering reads the fields prepared by highLight, so highLight must have run before this
        // is composed.
        renderTechResult(this, modifier)
    }
}
