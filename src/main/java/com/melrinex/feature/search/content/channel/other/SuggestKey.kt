/*
 * Renders a search-suggestion block in Compose and reports show events for it. The block has a
 * heading from text, the suggestion keys through SuggestLayout, and a second heading when isMore
 * is true. A tracker supplies page context through injectUiData, and getInjectUiData reads it back
 * while events are built. targetSensorShowReport decides whether reportShowParams sends. Inject
 * the UI data before reporting, or pageName and pageTab go out as null.
 */
package com.melrinex.feature.search.content.channel.other

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.vendor.channel.report.SensorUiInfo

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import search.channel.other.SuggestLayout
import builder.BuildContext

@Serializable
class SuggestKey(
    val suggest: List<SearchKey>?,
    val isMore: Boolean,
    val text: String
) : SearchContentBean(), SensorReportable, ShowReportable, UiDataInjectable {

    override var pageOrder: Int = 0

    /**
     * Counts reports made under isOnlyOne. Nothing here resets it, so once it reaches 1, later
     * isOnlyOne calls send nothing for this instance.
     */
    override var reportCount: Int = 0

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        Column(
            modifier = modifier
                .padding(start = 32.dp, end = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = text,
                color = 0xFF768AA5.fromLongCached(),
                fontSize = 26.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier = Modifier.height(20.dp))

            // toMutableList gives SuggestLayout a new list, so changes to it do not reach suggest;
            // a null suggest passes null.
            SuggestLayout(suggest?.toMutableList())

            // This second heading appears only with isMore, which is also the only case in which
            // reportShowParams sends its second event.
            if (isMore) {
                Text(
                    modifier = Modifier.padding(top = 52.dp),
                    text = "猜你喜欢",
                    color = 0xFF768AA5.fromLongCached(),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

        }
    }

    /**
     * Kept out of serialization, so a deserialized instance holds null here until injectUiData
     * runs.
     */
    @Transient
    var sensorUiInfo: SensorUiInfo? = null
    override fun getInjectUiData(): SensorUiInfo? {
        return sensorUiInfo
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {

        // When isOnlyOne is set, only the first show is reported
        if (isOnlyOne) {
            // On the first call the count goes from 0 to 1 and a report is sent; any later
            // isOnlyOne call finds 1 and skips. Calls without isOnlyOne report every time and
            // leave the count unchanged.
            if (reportCount == 0) {
                reportCount += 1
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }

    /**
     * One show sends two events with the same event id, one per module, told apart by moduleName
     * and track_sign; the second is sent only when isMore is true and its text is shown.
     */
    private fun reportShowParams() {
        SensorTracker.track("SC_EVENT_00078", buildJsonObject {
            put("pageTitle", "APP综合搜索结果页")
            put("moduleName", "猜您想搜")
            put("requirement_id", "482")
            put("track_sign", "aqzdsearch.b3906.c4147.show.SC_EVENT_00078")
            // A null suggest omits buttonName entirely, while an empty list yields an empty array.
            suggest?.let {
                putJsonArray("buttonName") {
                    // Only keys whose line is below 3 are listed, each as matchLabel-query; for
                    // example, label "x" with query "y" gives "x-y".
                    it.filter { it.line < 3 }.forEach { k ->
                        add("${k.matchLabel}-${k.query}")
                    }
                }
            }
            putJsonObject("otherMsg") {
                put("searchKey", searchKey)
                // Without injected UI info, pageTab here and pageName below are written as JSON
                // null.
                put("pageTab", getInjectUiData()?.extMsg)
            }
            put("pageName", getInjectUiData()?.pageName)
        })

        if (isMore) SensorTracker.track("SC_EVENT_00078", buildJsonObject {
            put("pageTitle", "APP综合搜索结果页")
            put("moduleName", "猜您喜欢")
            put("requirement_id", "482")
            put("track_sign", "aqzdsearch.b3906.c4148.show.SC_EVENT_00078")
            putJsonObject("otherMsg") {
                put("searchKey", searchKey)
                put("pageTab", getInjectUiData()?.extMsg)
            }
            put("pageName", getInjectUiData()?.pageName)
        })
    }
}
