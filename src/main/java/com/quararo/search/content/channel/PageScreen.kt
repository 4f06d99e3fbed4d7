/*
 * Renders a list of search items in a LazyColumn, giving each item padding by its type, and
 * reports exposure for the visible items whenever scrolling stops. A snapshotFlow watches the
 * scroll flag. When the list is idle, the visible index range and the latest list go to
 * exposeRange, which calls exposeReport on each reportable item. Every row draws itself through
 * its own viewBuilder, with one shared BuildContext.
 */
package com.quararo.search.content.channel

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.EnterpriseFilterBean
import com.quararo.search.content.channel.content.policy.PolicyTitle
import com.melrinex.feature.search.content.channel.content.report.ReportTitle
import com.melrinex.feature.search.content.channel.other.SuggestKey
import com.melrinex.feature.search.content.channel.other.box.Box
import com.melrinex.feature.search.content.channel.other.privilege.PrivilegeBean

import kotlinx.coroutines.delay

import search.channel.other.NeedLogin

import sensor.SensorReportable

import builder.BuildContext
import builder.SearchListItem

@Composable
fun SearchItemBuilder(listState: LazyListState, data: List<SearchListItem>) {
    // The effect is keyed only on listState, so it reads the newest list through this state and
    // not the list captured when it launched.
    val currentData = rememberUpdatedState(data)
    LaunchedEffect(listState) {
        snapshotFlow { listState.isScrollInProgress }
            .collect {
                // snapshotFlow first emits the current value, so an idle list also reports the
                // items visible at its first layout. Emissions of true are skipped.
                if (it) {
                    return@collect
                }
                // 滑动要有缓冲
                delay(20)
                // 获取当前可见的 item
                val firstVisibleItem =
                    listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: return@collect
                val lastVisibleItem =
                    listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return@collect
                exposeRange(firstVisibleItem..lastVisibleItem, currentData.value)
            }
    }
    val viewModelScope = rememberCoroutineScope()
    // Created once and kept across recompositions, so every row shares the same context and
    // coroutine scope.
    val buildContext = remember { BuildContext(viewModelScope) }
    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
        // The content type is the item's class name, so row compositions are reused only between
        // items of the same class. The null key means rows are keyed by position.
        items(data.size, null, { i ->
            data[i]::class.simpleName.toString()
        }) {
            val item = data[it]
            when {
                item is SuggestKey -> {
                    item.viewBuilder(Modifier.padding(top = 44.dp), buildContext)
                }

                item is Box || item is PrivilegeBean -> {
                    item.viewBuilder(Modifier, buildContext)
                }

                item is NeedLogin -> {
                    item.viewBuilder(
                        Modifier.padding(bottom = 20.dp),
                        buildContext
                    )
                }

                item is PolicyTitle || item is ReportTitle -> {
                    item.viewBuilder(
                        Modifier.padding(start = 32.dp, end = 32.dp, bottom = 0.dp),
                        buildContext
                    )
                }

                item is ReportsHeader -> {
                    item.viewBuilder(
                        Modifier.padding(start = 32.dp, end = 16.dp, bottom = 0.dp),
                        buildContext
                    )
                }

                item is CountHeader -> {
                    item.viewBuilder(
                        if (it == 0) {
                            Modifier.padding(32.dp, 32.dp, 32.dp, 32.dp)
                        } else {
                            Modifier.padding(32.dp, 32.dp, 32.dp, 16.dp)
                        }, buildContext
                    )
                }

                else -> {
                    // Padding depends on the previous row. For example, a card at index 4 that
                    // follows a CountHeader at index 3 gets top 0 and sits against the header. The
                    // header check comes first, so an EnterpriseFilterBean that follows a header
                    // also gets top 0.
                    val lastItem = if (it > 0) data[it - 1] else null
                    val modifier = if (
                        lastItem is ReportsHeader
                        || lastItem is CountHeader
                        || lastItem is PolicyTitle
                        || lastItem is ReportTitle
                    ) {
                        CardCommonModifier(top = 0.dp)
                    } else if (item is EnterpriseFilterBean) {
                        Modifier.padding(top = 16.dp).wrapContentSize()
                    } else {
                        CardCommonModifier(top = 16.dp)
                    }
                    item.viewBuilder(modifier, buildContext)
                }
            }
            // Adds a 16dp gap only under the last row. An empty list emits no rows and so no gap.
            if (it == data.lastIndex) Spacer(Modifier.height(16.dp))
        }
    }
}

// Reports exposure for every reportable item whose index lies in the given range
private fun exposeRange(range: IntRange, data: List<SearchListItem>) {
    range.forEach {
        // The range comes from layout and may reach past the list. For example, the range 8..12 on
        // a 10-item list reports only items 8 and 9.
        if (it !in data.indices) return@forEach
        (data[it] as? SensorReportable)?.exposeReport(isExpose = true)
    }
}
