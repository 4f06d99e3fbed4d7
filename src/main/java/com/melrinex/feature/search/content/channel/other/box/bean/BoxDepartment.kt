/*
 * Models one department result card in search: a serializable bean that renders itself and reports
 * analytics. Its constructor fields come straight from the search response. The two reporting
 * methods send sensor events with the same set of keys. Those keys mix the card's own values with
 * UI data injected through UiDataInjectable, and with pageOrder and searchKey inherited from the
 * context. viewBuilder hands the same instance to BoxDepartmentView, so the view and the events
 * read the same data.
 */
package com.melrinex.feature.search.content.channel.other.box.bean

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melrinex.feature.search.content.channel.other.box.Box
import com.melrinex.feature.search.content.channel.other.box.HotProjectVo
import com.melrinex.feature.search.content.channel.other.box.RelevanceProjectVO
import com.melrinex.feature.search.content.channel.other.box.Top2
import com.melrinex.feature.search.content.channel.other.box.view.BoxDepartmentView
import com.melrinex.feature.search.content.channel.tab.policy.bean.Subsidy
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import builder.BuildContext

/**
 * With kotlinx serialization, a nullable constructor field that has no default value must still
 * appear in the JSON, or decoding fails. Only projectTop2List, projectNum, publicityEnterpriseNum,
 * logoAlias and projectTopJumpUrl may be left out of the payload.
 */
@kotlinx.serialization.Serializable
class BoxDepartment(
    val projectTop2List: List<Top2>? = null,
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
    val materialId: Int?,
    val materialType: String?,
    val materialTypeId: Int?,
    val projectGrade: Int?,
    val projectId: String?,
    val projectName: String?,
    val projectNum: Int? = 0,
    val projectProfile: String?,
    val projectSubsidy: Subsidy?,
    val publicityEnterpriseNum: Int? = 0,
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
    val address: String?,
    val phoneNumber: String?,
    //logo简称
    val logoAlias: String? = null,

    val projectTopJumpUrl: String? = null,
) : Box(), SensorReportable, ShowReportable, UiDataInjectable {


    // Both arguments are chosen by the caller, so one card can report clicks on different parts
    // under different names and types. The arguments default to null, which is sent as a JSON
    // null.
    fun exertReportSearchResultClickMsg(
        typeStr: String? = null,
        nameStr: String? = null
    ) {
        // Keep this key set in step with reportShowParams, so that click and show events for the
        // same card can be matched.
        SensorTracker.track(
            "SC_SEARCH_RESULT_CLICK_EVENT",
            buildJsonObject {
                // getInjectUiData() is called again for every key. If no UI data has been
                // injected, each of these values is written as a JSON null.
                put("pageTitle", this@BoxDepartment.getInjectUiData()?.pageTitle)
                put("resultName", nameStr)
                // id is Int?, so a missing id is sent as the text "null", not as a JSON null.
                put("businessId", id.toString())
                put("resultType", typeStr)
                // The business type is fixed at "1" in both events, which marks this card type.
                put("businessType", "1")
                put("pageOrder", pageOrder.toString())
                put(
                    "businessSource",
                    this@BoxDepartment.getInjectUiData()?.expertPageSource
                )
                put("pageTab", this@BoxDepartment.getInjectUiData()?.extMsg)
                put(
                    "searchKey",
                    searchKey
                )
                put(
                    "searchRequestId",
                    this@BoxDepartment.getInjectUiData()?.refreshPageOrderNo
                )
                put("pageName", this@BoxDepartment.getInjectUiData()?.pageName)
                // The requirement_id and track_sign values are fixed strings. Only the event-name
                // part of track_sign differs from the show event.
                put("requirement_id", "319")
                put(
                    "track_sign",
                    "aqzdys.b2702.click.SC_SEARCH_RESULT_CLICK_EVENT"
                )
            }
        )
    }

    // Runs when the card is reported as shown. Unlike the click event, the result name is always
    // departmentName and the result type is always the fixed department-card label.
    override fun reportShowParams() {
        SensorTracker.track("SC_EVENT_00069", buildJsonObject {
            put("pageTitle", this@BoxDepartment.getInjectUiData()?.pageTitle)
            put("resultName", this@BoxDepartment.departmentName)
            put("businessId", id.toString())
            put("resultType", "部门卡片")
            put("businessType", "1")
            put("pageOrder", pageOrder.toString())
            put(
                "businessSource",
                this@BoxDepartment.getInjectUiData()?.expertPageSource
            )
            put("pageTab", this@BoxDepartment.getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put(
                "searchRequestId",
                this@BoxDepartment.getInjectUiData()?.refreshPageOrderNo
            )
            put("pageName", this@BoxDepartment.getInjectUiData()?.pageName)
            put("requirement_id", "319")
            put("track_sign", "aqzdys.b2702.show.SC_EVENT_00069")
        })

    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // Rendering is handed off in full: the view receives the whole bean and the caller's
        // modifier, and buildContext is not used.
        BoxDepartmentView(this, modifier)
    }
}
