/*
 * Holds one area card from search results, decoded from JSON by kotlinx.serialization, and turns
 * its data into styled display strings. highLight fills the transient display fields on this
 * object and on each entry of departmentList. viewBuilder passes the whole object to BoxAreaView.
 * The three tracking methods send events through SensorTracker, mixing this card's fields with
 * getInjectUiData(), pageOrder and searchKey. showBoxInfo is lateinit, so it must not be read
 * before highLight has run.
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
import com.melrinex.feature.search.content.channel.other.box.view.BoxAreaView
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyProject
import com.melrinex.feature.search.content.channel.tab.policy.bean.Subsidy
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorTracker
import builder.BuildContext

@Serializable
class BoxArea(
    val applyEndTime: String?,
    val applyStartTime: String?,
    val applyStatus: Int?,
    val areaId: String?,
    val areaName: String?,
    val contentId: String?,
    val contentName: String?,
    val createTime: String?,
    val declarationStatus: Int?,

    /**
     * 部门id
     */
    val departmentId: Int?,

    /**
     * 部门名称
     */
    val departmentName: String?,

    /**
     * 域名
     */
    val domain: String?,

    /**
     * 热点项目
     */
    val hotProject: String?,
    val hotProjectVo: HotProjectVo?,
    val id: Int?,

    /**
     * 通知原文
     */
    val informOriginalText: String?,

    /**
     * 扶持级别要求
     */
    val level: String?,

    /**
     * 扶持级别id
     */
    val levelId: String?,

    val logoUrl: String? = null,

    /**
     * 素材id
     */
    val materialId: Int?,

    /**
     * 素材类型
     */
    val materialType: String?,

    /**
     * 素材类型id
     */
    val materialTypeId: Int?,

    /**
     * 项目级别
     */
    val projectGrade: Int?,

    /**
     * 申报id
     */
    val projectId: String?,

    /**
     * 申报名称（项目名称）
     */
    val projectName: String?,

    val projectNum: Int? = 0,

    /**
     * 项目简介
     */
    val projectProfile: String?,

    val projectSubsidy: Subsidy? = null,

    val publicityEnterpriseNum: Int? = 0,

    /**
     * 公示id
     */
    val publicityId: Int?,

    /**
     * 公示名称
     */
    val publicityName: String?,

    /**
     * 发布时间
     */
    val publishTime: String?,

    /**
     * 发布日期
     */
    val publishTimeDate: String?,

    /**
     * 地区关键词
     */
    val regionKeyword: String?,

    val regionKeywordList: List<String>? = null,

    /**
     * 地区简介
     */
    val regionalProfile: String?,

    /**
     * 关联项目
     */
    val relevanceProject: String?,
    val relevanceProjectVO: RelevanceProjectVO?,
    val statusName: String?,

    /**
     * 细分标签
     */
    val subClass: String?,

    /**
     * 适合标签
     */
    val suitable: String?,

    /**
     * 适合对象
     */
    val suitedObject: String?,

    /**
     * 标题
     */
    val title: String?,

    /**
     * 置顶
     */
    val top: Int?,
    val updateTime: String?,
    val url: String?,

    val suitList: List<String>?,

    val projectBodyList: List<Tag>? = null,
    val departmentList: List<Department>? = null,

    val provinceCode: String? = null,
    val cityCode: String? = null,
    val provinceName: String? = null,
    val cityName: String? = null,
    val countyName: String? = null,
    val regionalBoxUrl: String? = null,
) : Box() {

    // Marked Transient so it is left out of serialization. Reading it before highLight assigns it
    // throws UninitializedPropertyAccessException. Once highLight has run it always holds a value,
    // because of the fallback branch there.
    @Transient
    lateinit var showBoxInfo: AnnotatedString

    // Stays null when suitList is null or empty, so callers must handle a missing line.
    @Transient
    var showSuit: AnnotatedString? = null

    // Builds every display string in one pass. For each department, the count is appended inside a
    // colored span after a plain label, so projectNum 3 gives "惠企政策：3项" with only "3项" colored.
    override fun highLight() {
        departmentList?.forEach {
            it.showPolicyStr = buildAnnotatedString {
                append("惠企政策：")
                withStyle(SpanStyle(color = 0xFF637698.fromLongCached())) {
                    val str = "${it.projectNum}项"
                    append(str)
                }
            }
            it.showEnterpriseStr = buildAnnotatedString {
                append("扶持企业：")
                withStyle(SpanStyle(color = 0xFF637698.fromLongCached())) {
                    val str = "${it.publicityEnterpriseNum}家"
                    append(str)
                }
            }
        }

        /* 补贴 / 激励 */
        val showProjectSubsidy: AnnotatedString? = hotProjectVo?.projectSubsidy?.let { subsidy ->
            val policyProject = PolicyProject().apply {
                projectSubsidy = subsidy
            }
            // PolicyProject is created only to reuse getSubsidyMoney. It reads the subsidy from
            // hotProjectVo, not this card's own projectSubsidy field. A null amount makes
            // showProjectSubsidy null, which sends control to the fallback below.
            val subsidyMoney = policyProject.getSubsidyMoney()
            if (subsidyMoney == null) {
                null
            } else {
                buildAnnotatedString {
                    withStyle(SpanStyle(color = 0xFFA8B0BC.fromLongCached())) {
                        append("政策奖励：")
                    }
                    append(subsidyMoney)
                }
            }
        }
        // Covers a null hotProjectVo, a null subsidy or a null amount. In each case the same gray
        // label is followed by the fixed text "政策支持", so showBoxInfo is assigned on every path.
        showBoxInfo = showProjectSubsidy ?: buildAnnotatedString {
            withStyle(SpanStyle(color = 0xFFA8B0BC.fromLongCached())) {
                append("政策奖励：")
            }
            append("政策支持")
        }

        /* 适用对象 */
        showSuit = suitList?.takeIf { list ->
            list.isNotEmpty()
        }?.let { list ->
            buildAnnotatedString {
                // The first positional argument of SpanStyle is the color, so this matches the
                // labels above.
                withStyle(SpanStyle(0xFFA8B0BC.fromLongCached())) {
                    append("适用对象：")
                }
                // Only the first entry is shown, so ["A", "B"] yields "适用对象：A".
                append(list.first())
            }
        }
    }

    // buildContext is not used here; only this object and the modifier reach BoxAreaView.
    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        BoxAreaView(this, modifier = modifier)
    }

    // Sends the exposure event for this card. getInjectUiData() is called again for each field,
    // and when it returns null those keys are written as JSON null. A null id becomes the string
    // "null" through toString.
    override fun reportShowParams() {
        SensorTracker.track("SC_EVENT_00069", buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", areaName)
            put("businessId", id.toString())
            put("resultType", "城市卡片")
            put("businessType", "1")
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("pageName", getInjectUiData()?.pageName)
            put("requirement_id", "319")
            put("track_sign", "aqzdys.b2696.show.SC_EVENT_00069")
        })
    }

    // Unlike the other two events, the page title and name here are fixed strings rather than
    // injected UI data. A null track_sign falls back to the default sign, while other null
    // arguments are written as JSON null.
    fun exertReport79ClickMsg(otherMsg: String? = null, buttonName: String? = null, moduleName: String? = null, track_sign: String? = null) {
        SensorTracker.track("SC_EVENT_00079", buildJsonObject {
            put("pageTitle", "APP综合搜索结果页")
            put("pageName", "BoxAreaView")
            put("otherMsg", otherMsg)
            put("moduleName", moduleName)
            put("buttonName", buttonName)
            put("requirement_id", "319")
            put("track_sign", track_sign ?: "aqzdys.b2696.c2699.click.SC_EVENT_00079")
        })
    }

    // Uses the same fields as reportShowParams but a different event name. resultName and
    // resultType come from the caller instead of areaName and the fixed card type.
    fun exertReportSearchResultClickMsg(typeStr: String? = null, nameStr: String? = null) {
        SensorTracker.track("SC_SEARCH_RESULT_CLICK_EVENT", buildJsonObject {
            put("pageTitle", getInjectUiData()?.pageTitle)
            put("resultName", nameStr)
            put("businessId", id.toString())
            put("resultType", typeStr)
            put("businessType", "1")
            put("pageOrder", pageOrder.toString())
            put("businessSource", getInjectUiData()?.expertPageSource)
            put("pageTab", getInjectUiData()?.extMsg)
            put("searchKey", searchKey)
            put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            put("pageName", getInjectUiData()?.pageName)
            put("requirement_id", "319")
            put("track_sign", "aqzdys.b2696.click.SC_SEARCH_RESULT_CLICK_EVENT")
        })
    }
}
