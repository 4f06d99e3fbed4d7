/*
 * Holds one associative search suggestion that can be deserialized, shown as a search list item
 * and reported when clicked. Constructor fields come from serialized data, while the transient
 * fields are set on the instance afterwards and feed only the click report.
 */
package com.melrinex.feature.search.associate

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melrinex.feature.search.associate.view.AssociativeView
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorTracker
import builder.BuildContext
import builder.SearchListItem

// 联想搜索结果
@Serializable
data class AssociativeResult(
    val label: String?,
    val labelName: String?,
    val matchLabel: String?,
    val searchKey: String?,
    val type: Int = 0,
    val word: String?,
    val query: String?,
    val detailUrl: String?,
    val appUrl: String?,
    val labelType: Int = 0,
    val labelList: List<String>? = null,
) : SearchListItem {

    // 以下字段不参与序列化
    @Transient
    lateinit var inputText: String

    /**
     * Sent as pageOrder; stays -1 if never assigned.
     */
    @Transient
    var pagerOrder: Int = -1

    @Transient
    var listStr: Map<String, Int> = emptyMap()

    // SC_EVENT_00079：中间页点击上报
    fun exertReportToDetailClickMsg() {
        val params = buildJsonObject {
            put("pageTitle", "APP综合搜索中间页")
            put("moduleName", "联想面板")
            // A null word is written as a JSON null value.
            put("buttonName", word)
            put("pageName", "GlobalSearchAssociative")
            put("requirement_id", "360")
            put("track_sign", "aqzdys.b2502.c3230.click.SC_EVENT_00079")
            put("otherMsg", buildJsonObject {
                // A null searchKey is sent as an empty string.
                put("searchKey", searchKey ?: "")
                put("pageOrder", pagerOrder)
                put("list", buildJsonObject {
                    // Each entry becomes one name/number pair; an empty map yields an empty
                    // object.
                    listStr.forEach { (key, value) -> put(key, value) }
                })
            })
        }
        SensorTracker.track("SC_EVENT_00079", params)
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // The modifier is forwarded, and buildContext is not used.
        AssociativeView(this, modifier)
    }
}
