/*
 * Shows a full-screen filter picker with a header, a search box, a checkable list from the filter
 * view model and a footer with the selected count and a confirm button. On first composition it
 * asks MoreFilterVM to fetch filters through ReportVM, then renders by loadState: a spinner, the
 * list, or an error view that retries the fetch. Selection is kept by flipping isCheck on the
 * items held by selectedFilterFlow. The page keeps its own count state so the footer can read it.
 * Confirm calls resetNeedsLoad before the caller's callback.
 */
package com.melrinex.feature.search.content.channel.content.report.more.page

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.melrinex.feature.search.content.channel.content.report.ReportVM
import com.melrinex.feature.search.content.channel.content.report.more.MoreFilterVM
import com.melrinex.feature.search.content.channel.content.report.more.MoreFilterVM.LoadState
import com.melrinex.feature.search.content.channel.filter.industry.InputView
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.getCommonIconBack
import com.melrinex.lib.view.loading.ShowLoading
import com.melrinex.lib.view.clickableNoRipple
import ui3.ErrorContent

/**
 * Entry point for the picker, with the fetch triggered from inside. ReportVM is only passed
 * through to fetchFilters.
 */
@Composable
fun InputFilterPage(
    vm: ReportVM,
    moreFilterVM: MoreFilterVM,
    confirm: () -> Unit
) {

    // Computed once, because remember has no key, so a later change of keyword does not change the
    // title. Any keyword outside the three known ones gives an empty title.
    val title = remember {
        when (moreFilterVM.keyword) {
            "bond_name" -> "选择涉及股票"
            "org_name_abbreviation" -> "选择发布机构"
            "author" -> "选择报告作者"
            else -> ""
        }
    }
    // Follows the same keyword mapping as the title and is also fixed after the first composition.
    val placeholder = remember {
        when (moreFilterVM.keyword) {
            "bond_name" -> "请输入涉及股票名称"
            "org_name_abbreviation" -> "请输入发布机构名称"
            "author" -> "请输入报告作者名称"
            else -> ""
        }
    }

    // Keyed on Unit, so the fetch runs once when the page enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        moreFilterVM.fetchFilters(vm)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(112.dp),
        ) {
            Image(
                painter = getCommonIconBack(),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 32.dp)
                    .size(44.dp)
                    .align(Alignment.CenterStart)
                    .clickableNoRipple {
                        // The back icon's only effect here is clearing boolState on the view
                        // model; the page does not navigate itself.
                        moreFilterVM.boolState = false
                    }
            )
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = title,
                color = localAppTheme.current.backgroundColor,
                fontSize = 32.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // 搜索输入框
        var search by remember {
            // Holds the raw query text. Nothing is trimmed, so surrounding spaces are part of the
            // match.
            mutableStateOf("")
        }
        Box(
            modifier = Modifier
                .padding(32.dp, 22.dp)
                .height(84.dp)
                .background(0xFFF3F5F8.fromLongCached(), RoundedCornerShape(16.dp))
                .padding(horizontal = 20.dp)
        ) {
            InputView(
                placeHolder = placeholder,
                onValueChange = { input ->
                    search = input
                }
            )
        }
        // Declared outside the load-state switch so the footer, which sits outside it too, can
        // read the selection count in every state.
        var count by remember { mutableStateOf(0) }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        ) {
            when (moreFilterVM.loadState) {
                // ShowLoading is passed 0L as given.
                LoadState.LOADING -> Box(
                    modifier = Modifier.align(Alignment.Center)
                ) {
                    ShowLoading(0L)
                }
                LoadState.SUCCEED -> {
                    // Collected with lifecycle awareness, so it only updates while the screen is
                    // at least started.
                    val list by moreFilterVM.selectedFilterFlow.collectAsStateWithLifecycle()
                    // Starts as the whole list. After that it is reassigned only by the search
                    // effect below, not when the flow emits a new list.
                    var data by remember {
                        mutableStateOf(list?.data ?: listOf())
                    }
                    // Re-runs whenever search changes, including once on entry with the empty
                    // query. The match is case-sensitive, and items with a null name are dropped.
                    // Example: names "AB", "CD" and null with query "A" leave only "AB".
                    LaunchedEffect(search) {
                        data = list?.data?.filter {
                            it.name?.contains(search) == true
                        } ?: listOf()
                    }
                    // Sets the starting count from the full list once, when the success state is
                    // first shown.
                    LaunchedEffect(Unit) {
                        count = list?.data?.count {
                            it.isCheck
                        } ?: 0
                    }
                    // The empty-state message depends on whether the user has typed anything.
                    if (data.isEmpty()) {
                        Box(
                            modifier = Modifier
                                .padding(top = 40.dp)
                                .fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = if (search.length > 0) "没有搜索记录，换一个关键词" else "没有数据",
                                fontSize = 32.sp,
                                color = 0xFFB3B3B3.fromLongCached()
                            )
                        }
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            // The list is re-sorted by orderField in descending order on every
                            // composition. With a null key, rows are identified by position.
                            items(data.sortedByDescending { it.orderField }, key = null, contentType = {
                                null
                            }) { item ->
                                ContentItem(item) {
                                    // Mutates the item in place, so the choice lives in the list
                                    // behind selectedFilterFlow and still holds when the row is
                                    // filtered out.
                                    item.isCheck = !item.isCheck
                                    // Counts checked items over the whole list, not just the
                                    // filtered rows. Checked items hidden by the search still
                                    // count, and this state write is what makes the footer update.
                                    count = list?.data?.count {
                                        it.isCheck
                                    } ?: 0
                                }
                                Divider(modifier = Modifier.fillMaxWidth(), color = 0xFFEFF2F6.fromLongCached(), thickness = 1.dp)
                            }
                        }
                    }

                }
                // Retry repeats the same fetch used on entry.
                LoadState.FAILURE -> ErrorContent {
                    moreFilterVM.fetchFilters(vm)
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, end = 24.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier.align(Alignment.CenterVertically),
                text = if (count > 0) buildAnnotatedString {
                    append("已选")
                    withStyle(style = SpanStyle(color = localAppTheme.current.primaryColor)) {
                        append("$count")
                    }
                    append("个")
                } else buildAnnotatedString { },
                color = 0xFFA8B1BC.fromLongCached(),
                fontSize = 28.sp
            )
            Box(
                modifier = Modifier
                    .height(80.dp)
                    .width(400.dp)
                    .background(localAppTheme.current.primaryColor, RoundedCornerShape(12.dp))
                    .clickableNoRipple {
                        // The view model is reset before the callback runs, so any code in confirm
                        // sees the state after the reset.
                        moreFilterVM.resetNeedsLoad()
                        confirm()
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "确定",
                    fontSize = 28.sp,
                    color = Color.White
                )
            }
        }
    }

}
