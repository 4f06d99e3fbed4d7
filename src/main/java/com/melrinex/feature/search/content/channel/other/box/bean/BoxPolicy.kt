/*
 * A serializable search-result card for a policy project, used as a Box, whose many nullable
 * fields are filled from JSON. highLight fills the showExtraInfo text on every company of every
 * peer entry, changing those nested objects in place. isPeerEmpty reports whether any peer has
 * companies. The two tracking methods send the same payload under different event names and track
 * signs, and viewBuilder hands the card to BoxPolicyView.
 */
package com.melrinex.feature.search.content.channel.other.box.bean

import com.melrinex.lib.view.fromLongCached

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.melrinex.feature.search.content.channel.other.box.Box
import com.melrinex.feature.search.content.channel.other.box.HotProjectVo
import com.melrinex.feature.search.content.channel.other.box.RelevanceProjectVO
import com.melrinex.feature.search.content.channel.other.box.Tag
import com.melrinex.feature.search.content.channel.other.box.view.BoxPolicyView
import com.melrinex.feature.search.content.channel.tab.policy.bean.Subsidy
import com.melrinex.feature.search.formatMoney
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorTracker
import builder.BuildContext

/**
 * Only the properties that default to null may be missing from the input under default Json
 * settings; the others must be present, even if their value is null.
 */
@Serializable
class BoxPolicy(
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
    val videoCover: String? = null,
    val projectBodyList: List<Tag>? = null,

    val isVideo: Boolean? = null,

    val projectBoxPeerVOList: List<ProjectBoxPeerVO>? = null,
    val projectBoxNewsVOList: List<BoxNews>? = null,


    val cityImgVO: CityImgVO? = null,
    val subsidyCompanyCount: Int? = null,
    val singleCompare: Int? = null
) : Box() {

    // Numbers of 10000 or more are divided by 10000 and get the 亿 suffix, others keep 万. For
    // example, 25000f becomes formatMoney("2.5") plus 亿, and 350f becomes formatMoney("350.0")
    // plus 万. A null amount gives a bare "0" with no unit.
    private fun numFormatAndShow(num: Float?): String {
        return if (num != null) {
            if (num >= 10000) {
                "${formatMoney((num / 10000).toString())}亿"
            } else {
                "${formatMoney(num.toString())}万"
            }
        } else "0"
    }

    /**
     * 数据上报点击
     *  track_sign aqzdys.b2692.click.SC_SEARCH_RESULT_CLICK_EVENT
     *  pageOrder	页面item顺序
     *  resultName	结果名称
     *  businessId	原始业务的id
     *  requirement_id	功能需求id	319
     */
    fun exertReportSearchResultClickMsg() {
        // Each getInjectUiData() lookup can be null; put with a null String stores a JSON null
        // instead of leaving the key out.
        SensorTracker.track(
            "SC_SEARCH_RESULT_CLICK_EVENT",
            buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)
                put("resultName", projectName)
                put("businessId", projectId)
                put("resultType", "项目卡片")
                put("businessType", "1")
                put("pageOrder", pageOrder.toString())
                put("businessSource", getInjectUiData()?.expertPageSource)
                put("pageTab", getInjectUiData()?.extMsg)
                put("searchKey", searchKey)
                put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
                put("pageName", getInjectUiData()?.pageName)
                put("requirement_id", "319")
                put("track_sign", "aqzdys.b2692.click.SC_SEARCH_RESULT_CLICK_EVENT")
            }
        )
    }

    // Builds each company's showExtraInfo for every peer, in the form "city-county    补贴金额 amount元".
    override fun highLight() {
        // The inner `it` shadows the outer one and refers to a company, and it stays the company
        // inside the buildAnnotatedString lambda, because the builder is that lambda's receiver.
        projectBoxPeerVOList?.forEach {
            it.companyList?.forEach {
                it.showExtraInfo = buildAnnotatedString {
                    /**
                     * xxx市-yyy县   补贴金额  xxx万元
                     */
                    if (!it.cityName.isNullOrEmpty() || !it.countyName.isNullOrEmpty()) {
                        append("${it.cityName.orEmpty()}-${it.countyName.orEmpty()}")
                    }
                    append("    ")
                    append("补贴金额 ")
                    // Only the amount and its 元 unit are bold and blue. A null subsidyMoney
                    // therefore shows as "0元".
                    withStyle(SpanStyle(color = 0xFF3981F4.fromLongCached(), fontWeight = FontWeight.Bold)) {
                        append("${numFormatAndShow(it.subsidyMoney)}元")
                    }
                }
            }
        }
    }


    // This returns true when the peer list is null or empty, or when every peer's companyList is
    // null or empty. A single peer with at least one company makes it false.
    fun isPeerEmpty(): Boolean {
        if (projectBoxPeerVOList.isNullOrEmpty()) return true
        return projectBoxPeerVOList.filter {
            it.companyList.isNullOrEmpty().not()
        }.isEmpty()
    }

    // This event is the counterpart to exertReportSearchResultClickMsg and carries the same keys
    // and values. Only the event name and the show track_sign differ, so a change to one payload
    // normally needs the same change in the other.
    override fun reportShowParams(){
        SensorTracker.track(
            "SC_EVENT_00069",
            buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)
                put("resultName", projectName)
                put("businessId", projectId)
                put("resultType", "项目卡片")
                put("businessType", "1")
                put("pageOrder", pageOrder.toString())
                put("businessSource", getInjectUiData()?.expertPageSource)
                put("pageTab", getInjectUiData()?.extMsg)
                put("searchKey", searchKey)
                put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
                put("pageName", getInjectUiData()?.pageName)
                put("requirement_id", "319")
                put("track_sign", "aqzdys.b2692.show.SC_EVENT_00069")
            }
        )
    }


    @Composable
    override fun viewBuilder(modifier: Modifier,buildContext:BuildContext) {
        // The card passes itself and the modifier to the view.
        BoxPolicyView(this, modifier)
    }

}
