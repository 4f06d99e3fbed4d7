/*
 * Models one file-type search result card that is deserialized from JSON and then rendered by
 * BoxFileView. After deserialization, highLight turns the raw nullable fields into display state:
 * a styled label in showLabel and key/value rows in showBoxInfoList. highLight must run before
 * showBoxInfoList is read, because reading an unassigned lateinit property throws
 * UninitializedPropertyAccessException. The show and click reports send the same payload to
 * SensorTracker, differing only in event name and track_sign, so a field change usually belongs in
 * both.
 */
package com.melrinex.feature.search.content.channel.other.box.bean

import com.melrinex.lib.view.fromLongCached

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.melrinex.feature.search.content.channel.other.box.Box
import com.melrinex.feature.search.content.channel.other.box.HotProjectVo
import com.melrinex.feature.search.content.channel.other.box.RelevanceProjectVO
import com.melrinex.feature.search.content.channel.other.box.Tag
import com.melrinex.feature.search.content.channel.other.box.view.BoxFileView
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyProject
import com.melrinex.feature.search.content.channel.tab.policy.bean.Subsidy
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorTracker
import builder.BuildContext

@Serializable
class BoxFile(
    val applyEndTime: String?,
    val applyStartTime: String?,
    val applyStatus: Int?,
    val areaId: String?,
    val areaName: String?,
    val contentId: String?,
    val contentName: String?,
    val createTime: String?,
    val declarationStatus: Int?,
    val departmentId: Int?,
    val departmentName: String?,
    val domain: String?,
    val hotProject: String?,
    val hotProjectVo: HotProjectVo?,
    val id: Int?,
    val informOriginalText: String?,
    val level: String?,
    val levelId: String?,
    val logoUrl: String?,
    val materialId: String?,
    val materialType: String?,
    val materialTypeId: Int?,
    val projectGrade: Int?,
    val projectId: String?,
    val projectName: String?,
    val projectNum: Int?,
    val projectProfile: String?,
    val projectSubsidy: Subsidy?,
    val publicityEnterpriseNum: Int?,
    val publicityId: Int?,
    val publicityName: String?,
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
    val title: String?,
    val top: Int?,
    val updateTime: String?,
    val url: String?,
    val projectBodyList: List<Tag>? = null
) : Box() {

    /**
     * Marked transient so it is never serialized; it stays null when neither a level nor a
     * recognized apply status exists.
     */
    @Transient
    var showLabel: AnnotatedString? = null

    /**
     * Assigned only by highLight, which always sets it, so any reader must run after highLight.
     */
    @Transient
    lateinit var showBoxInfoList: List<Pair<String, String>>


    /**
     * Sends the click event. Because businessId and pageOrder use string templates, a null id is
     * sent as the text "null" rather than as JSON null.
     */
    fun exertReportSearchResultClickMsg() {
        buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", title)
            put("businessId", "$id")
            put("resultType", "文件卡片")
            put("businessType", "1")
            put("pageOrder", "$pageOrder")
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("pageName", getInjectUiData()?.pageName)
            put("requirement_id", "319")
            put("track_sign", "aqzdys.b2703.click.SC_SEARCH_RESULT_CLICK_EVENT")
        }.also {
            SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT", it)
        }
    }

    override fun highLight() {
        // Holds the status text for apply codes 1 to 3, and null for any other code or a missing
        // one.
        val notice = getApplyStatus(applyStatus)
        // Label cases: with level "A" and applyStatus 1, the label is "A" + " | " + status text,
        // with only the separator in light gray; with level "A" and applyStatus 9, it is just "A";
        // with an empty level and code 2, it is just the status text.
        showLabel = if (!level.isNullOrEmpty() || !notice.isNullOrEmpty()) {
            if (!level.isNullOrEmpty()) {
                if (!notice.isNullOrEmpty()) {
                    buildAnnotatedString {
                        append(level)
                        withStyle(style = SpanStyle(color = 0xFFDFE3EB.fromLongCached())) {
                            append(" | ")
                        }
                        append(notice)
                    }
                } else {
                    buildAnnotatedString { append(level) }
                }
            } else {
                buildAnnotatedString { append(notice) }
            }
        } else {
            null
        }

        // Row order is fixed. The department row appears only when departmentName is non-null, and
        // the declaration-time and reward rows always appear with fallback text. The
        // suitable-object row appears only when the related list is non-empty, so the list holds
        // two to four rows.
        showBoxInfoList = ArrayList<Pair<String, String>>().apply {
            if (departmentName != null) {
                add("受理部门" to departmentName)
            }
            if (statusName != null) {
                add("申报时间" to statusName)
            } else {
                add("申报时间" to "未公开")
            }
            // This local shadows the card's own projectSubsidy property; the value comes from
            // relevanceProjectVO instead.
            val projectSubsidy = relevanceProjectVO?.projectSubsidy
            val defaultMoney = "政策支持"
            if (projectSubsidy != null) {
                // Wraps the subsidy in a PolicyProject to reuse its money formatting; a null
                // result falls back to the default text, the same as a missing subsidy.
                val project = PolicyProject()
                project.projectSubsidy = projectSubsidy
                val value = project.getSubsidyMoney()
                add("政策奖励" to (value ?: defaultMoney))
            } else {
                add("政策奖励" to defaultMoney)
            }
            // Only the first entry of the suitable-object list is shown.
            relevanceProjectVO?.suitList?.takeIf { it.isNotEmpty() }?.let {
                add("适用对象" to it[0])
            }
        }
    }

    /**
     * Sends the exposure event with the same fields as the click report, under a different event
     * name and track_sign.
     */
    override fun reportShowParams() {
        buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", title)
            put("businessId", "$id")
            put("resultType", "文件卡片")
            put("businessType", "1")
            put("pageOrder", "$pageOrder")
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("pageName", getInjectUiData()?.pageName)
            put("requirement_id", "319")
            put("track_sign", "aqzdys.b2703.show.SC_EVENT_00069")
        }.also {
            SensorTracker.track("SC_EVENT_00069", it)
        }
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // Rendering is delegated entirely to BoxFileView, which receives this card and the
        // modifier.
        BoxFileView(this, modifier)
    }

    private fun getApplyStatus(applyStatus: Int?): String? {
        return when (applyStatus) {
            1 -> "申报中"
            2 -> "待申报"
            3 -> "已取消"
            else -> null
        }
    }
}
