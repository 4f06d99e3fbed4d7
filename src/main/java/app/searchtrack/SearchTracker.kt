/*
 * Sends search analytics through SensorTracker: a page-view event named after the channel's data
 * type, and a search-request event that records how a search started and what it returned.
 * trackSearchRequest fills one JSON object in order. A later put of the same key replaces the
 * earlier one, so the final requirement id, track sign and business source depend on the action
 * type and the channel type.
 */
package app.searchtrack

import com.melrinex.feature.search.InputChangedAction
import com.melrinex.feature.search.SearchAction
import com.melrinex.feature.search.SearchRequest
import com.melrinex.feature.search.SearchTextOnly
import com.melrinex.feature.search.SearchTextWithType
import com.melrinex.feature.search.SearchTriggeredAction
import com.melrinex.feature.search.SuggestionSelectedAction
import com.melrinex.feature.search.content.SearchChannel
import com.quararo.search.content.channel.CountHeader
import com.melrinex.feature.search.content.channel.mvvm.SearchResultWrap
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorTracker

/**
 * The string match is exact and case-sensitive, so any other dataType, including a different
 * casing, falls back to "ChannelPageContent".
 */
private fun pageContentNameOf(channel: SearchChannel) = when (channel.dataType) {
    "STANDARD" -> "StandardContent"
    "REPORTS_NEW" -> "ReportContent"
    "BOSS" -> "BossContent"
    "ENTERPRISE" -> "EnterpriseContent"
    "subsidy_document" -> "PolicyContent"
    else -> "ChannelPageContent"
}

fun trackPageView(channel: SearchChannel) {
    val pageName = pageContentNameOf(channel)
    SensorTracker.track("SC_EVENT_PAGEVIEW_GENERAL", buildJsonObject {
        // For example, dataType "BOSS" with type 3 gives "BossContent?type=3".
        put("rouseUrl", "$pageName?type=${channel.type}")
        put("pageName", pageName)
    })
}

fun trackSearchRequest(
    searchAction: SearchAction,
    channel: SearchChannel,
    refreshPageOrderNo: String,
    searchKey: String,
    searchResult: SearchResultWrap,
    businessSource: String
) {
    SensorTracker.track("SC_SEARCH_REQ_EVENT", buildJsonObject {
        // This caller-supplied value survives only for SearchTextOnly actions, because every other
        // branch of the search-mode when below overwrites it.
        put("businessSource", businessSource)
        put("searchKey", searchKey)
        if (searchAction is SearchTextOnly) {
            put("requirement_id", "498")
            put("track_sign", "aqzdsearch.b490.c4231.click.SC_SEARCH_REQ_EVENT")
        } else {
            put("requirement_id", "482")
            put("track_sign", "aqzdsearch.b3906.c4147.click.SC_SEARCH_REQ_EVENT")
        }
        // Only channel type 17 with a SearchTextWithType action replaces the pair chosen just
        // above.
        if (channel.type == 17) {
            if (searchAction is SearchTextWithType) {
                put("requirement_id", "725")
                put("track_sign", "aqzdsearch.b3906.c5921.click.SC_SEARCH_REQ_EVENT")
            }
        }
        //搜索方式
        when {
            // Branches are tested in order and the first type match wins, so reordering them
            // changes the result for an action that matches more than one type.
            searchAction is SearchRequest -> {
                put("businessSource", "APP综合搜索中间页")
                put("searchMode", "联想搜索")
            }

            searchAction is InputChangedAction -> {
                put("businessSource", "APP综合搜索中间页")
                put("searchMode", "历史搜索")
            }

            searchAction is SearchTriggeredAction -> {
                put("businessSource", "APP综合搜索中间页")
                put("searchMode", "输入搜索")
            }

            searchAction is SearchTextWithType -> {
                put("businessSource", "综合搜索-切换页签")
                put("searchMode", "切换页签")
            }

            searchAction is SuggestionSelectedAction -> {
                put("businessSource", "APP首页热词搜索")
                put("searchMode", "热词搜索")
            }

            searchAction is SearchTextOnly -> {
                put("searchMode", "语音搜索")
            }

            else -> {
                put("businessSource", "首页搜索")
                put("searchMode", "输入搜索")
            }
        }
        //页面标题
        put("pageTitle", "APP综合搜索结果页")
        put("pageTab", channel.name)
        // 补充列表相关字段
        put("searchRequestId", refreshPageOrderNo)
        put("searchIntent", searchResult.searchIntent)
        put("searchSource", searchResult.searchSource)
        if (searchAction is SearchRequest) {
            // A negative pageOrder leaves the key out of the event.
            if (searchAction.pageOrder >= 0) {
                put("pageOrder", searchAction.pageOrder)
            }
        }
        when (channel.type) {
            0, 7 -> {
                //统计列表中非CountHeader的条目数
                var counted = 0
                var pending = 0
                searchResult.list?.forEach {
                    if (it is CountHeader) {
                        counted += pending
                        pending = 0
                    } else {
                        pending++
                    }
                }
                // For these channel types resultCount is a serialized JSON object string, while
                // other types send a plain number string.
                put("resultCount", buildJsonObject {
                    put("综合", counted + pending)
                }.toString())
            }
            else -> {
                put("resultCount", searchResult.total.toString())
            }
        }
    })
}
