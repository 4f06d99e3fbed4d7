/*
 * Shows a department picker that either browses departments by category or searches them by
 * keyword, with its data and saved list positions held in DepartmentVM. DepartmentScreen loads
 * categories on first entry and restores stashed state. It shows a spinner or a full-screen error
 * until the category load settles, then stacks the search box over a list area. The list area
 * shows SearchContent while the view model's search key is non-empty and DepartmentContent
 * otherwise. Each paged list pairs a LazyListState with a swipe-refresh state, and the view
 * model's reported LoadStatus is mapped onto loadSucceed, loadFailure or noMoreData.
 */
package com.melrinex.feature.search.content.channel.content.policy.department

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.dp
import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.DepartmentVM
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.industry.InputView
import com.melrinex.feature.search.loadmore.BrightLoadMore
import com.melrinex.feature.search.loadmore.FooterView
import com.melrinex.feature.search.loadmore.rememberUltraSwipeRefreshState
import com.melrinex.lib.view.LoadStatus
import com.melrinex.lib.view.getCommonSearchIcon
import com.melrinex.lib.view.loading.ProgressBar
import kotlinx.serialization.json.JsonObject
import search.tag.SearchEmptyView
import ui3.ErrorContent

/**
 * Draws the rounded search box: a fixed-height field whose first padding sits outside the
 * background and whose second padding sits inside it, with the search icon on the left. Every
 * value InputView reports is forwarded unchanged to onInput, and searchKey is passed through to
 * InputView as given.
 */
@Composable
private fun InputContent(
    searchKey: String?,
    onInput: (String) -> Unit
) {
    Box(
        Modifier
            .padding(horizontal = 32.dp, vertical = 22.dp)
            .height(84.dp)
            .background(0xFFF3F5F8.fromLongCached(), RoundedCornerShape(16.dp))
            .padding(horizontal = 20.dp),
        Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            val painter = getCommonSearchIcon()
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 18.dp, end = 7.dp)
                    .size(40.dp)
                    .align(Alignment.CenterVertically),
                contentScale = ContentScale.Fit
            )
            // weight(1f) lets the input take whatever width the fixed-size icon and its padding
            // leave in the row.
            Box(Modifier.weight(1f), Alignment.TopStart) {
                InputView("请输入政府部门", searchKey) { input ->
                    onInput(input)
                }
            }
        }
    }
}

/**
 * 搜索部门的界面
 */
@Composable
private fun SearchContent(
    departmentVM: DepartmentVM,
    filterVM: FilterVM,
    searchKey: String,
) {
    // This scope is shared by the load-more component and the swipe-state calls in the callback,
    // so that work is tied to this composable's lifetime.
    val scope = rememberCoroutineScope()

    // 恢复搜索结果列表的状态
    val searchListState = rememberLazyListState()

    // Runs once each time SearchContent enters composition. indexOf gives -1 when the stashed
    // department is not in the current results, and the check then skips scrolling. Example: if
    // the stashed department is at position 7, the list opens scrolled to item 7.
    LaunchedEffect(Unit) {
        val searchIndex = departmentVM.searchResults.indexOf(departmentVM.stashedDepartment)
        if (searchIndex >= 0) {
            searchListState.scrollToItem(searchIndex)
        }
    }

    // Only LOADING, FAILURE, NO_MORE and SUCCEED draw anything here; any other searchState leaves
    // the white box empty.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.White),
        Alignment.TopStart
    ) {
        // 根据搜索状态显示不同的状态
        when (departmentVM.searchState) {
            LoadStatus.LOADING -> {
                Box(Modifier.fillMaxSize(), Alignment.TopStart) {
                    // The spinner is pinned near the top rather than centred, so it sits just
                    // under the search box.
                    ProgressBar(Modifier.padding(top = 50.dp).align(Alignment.TopCenter))
                }
            }

            LoadStatus.FAILURE -> {
                Box(Modifier.fillMaxSize(), Alignment.TopStart) {
                    // Retry repeats the search with the same key this content was composed with.
                    ErrorContent(
                        onRetry = { departmentVM.search(searchKey) }
                    )
                }
            }

            // Both states show the same list; NO_MORE only changes the footer, through the effect
            // below.
            LoadStatus.NO_MORE, LoadStatus.SUCCEED -> {
                Box(Modifier.fillMaxSize().background(Color.White).clipToBounds(), Alignment.TopStart) {
                    // This state is remembered inside this branch, so a fresh one is created
                    // whenever the branch is entered again after LOADING or FAILURE, and the
                    // no-more flag must be set again on entry.
                    val swipeRefreshState = rememberUltraSwipeRefreshState(searchListState)
                    // Checked only once on entry; later changes reach the footer through the
                    // load-more callback instead.
                    LaunchedEffect(Unit) {
                        if (departmentVM.searchState == LoadStatus.NO_MORE) {
                            swipeRefreshState.setNoMoreDataState()
                        }
                    }
                    BrightLoadMore(
                        coroutineScope = scope,
                        state = swipeRefreshState,
                        // 监听加载更多的状态
                        loadMoreCall = {
                            departmentVM.loadMoreSearch { dataState ->
                                when (dataState) {
                                    // Any other reported status, such as LOADING, leaves the
                                    // footer state untouched.
                                    LoadStatus.NO_MORE -> swipeRefreshState.noMoreData(scope)
                                    LoadStatus.FAILURE -> swipeRefreshState.loadFailure(scope)
                                    LoadStatus.SUCCEED -> swipeRefreshState.loadSucceed(scope)
                                    else -> {

                                    }
                                }
                            }
                        },
                        footer = {
                            FooterView(swipeRefreshState)
                        },
                        content = {
                            // 搜索列表的内容
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = searchListState
                            ) {
                                // The item count is read from searchResults at each composition.
                                // SearchItemContent is built from the whole list, and its result
                                // is then invoked with the lazy item scope and the index.
                                items(departmentVM.searchResults.size) { index ->
                                    SearchItemContent(
                                        items = departmentVM.searchResults,
                                        departmentVM = departmentVM,
                                        searchKey = searchKey,
                                        filterVM = filterVM
                                    )(this, index)
                                }
                            }
                        }
                    )
                }
            }

            else -> {}
        }
    }
}

/**
 * Splits the screen into a category column and a department column. The category list is always
 * shown with paging. The department panel switches its content on departmentState. Both lists keep
 * separate scroll states, so each can be restored on its own.
 */
@Composable
private fun DepartmentContent(
    departmentVM: DepartmentVM,
    filterVM: FilterVM,
    params: JsonObject
) {
    val scope = rememberCoroutineScope()
    val categoryListState = rememberLazyListState()
    val departmentListState = rememberLazyListState()

    // Restores both scroll positions once on entry. Each lookup is independent, and a -1 from
    // indexOf skips only that list.
    LaunchedEffect(Unit) {
        // 滚动到对应的位置
        val categoryIndex = departmentVM.categories
            .indexOf(departmentVM.stashedCategory)
        if (categoryIndex >= 0) {
            categoryListState.scrollToItem(categoryIndex)
        }

        val departmentIndex = departmentVM.departments
            .indexOf(departmentVM.stashedDepartment)
        if (departmentIndex >= 0) {
            departmentListState.scrollToItem(departmentIndex)
        }
    }

    Row(
        Modifier
            .fillMaxSize()
            .background(Color.White),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both columns use weight(1f), so each gets half of the row's width.
        Box(Modifier.fillMaxSize().weight(1f), Alignment.TopStart) {
            val swipeRefreshState = rememberUltraSwipeRefreshState(categoryListState)
            LaunchedEffect(Unit) {
                // Categories already fully loaded on entry keep the footer in its no-more state
                // instead of offering another page.
                if (departmentVM.categoryState == LoadStatus.NO_MORE) {
                    swipeRefreshState.setNoMoreDataState()
                }
            }
            // Loading more calls loadCategory with a callback, and the reported status drives the
            // footer. The same function is called without a callback for the first load and for
            // retry.
            BrightLoadMore(
                coroutineScope = scope,
                state = swipeRefreshState,
                // 监听加载更多的状态
                loadMoreCall = {
                    departmentVM.loadCategory { dataStateCategory ->
                        when (dataStateCategory) {
                            LoadStatus.FAILURE -> swipeRefreshState.loadFailure(scope)
                            LoadStatus.SUCCEED -> swipeRefreshState.loadSucceed(scope)
                            LoadStatus.NO_MORE -> swipeRefreshState.noMoreData(scope)
                            else -> {}
                        }
                    }
                },
                footer = {
                    FooterView(swipeRefreshState)
                },
                content = {
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        state = categoryListState
                    ) {
                        // Each category row also receives the screen's params as jsonObject,
                        // alongside the full category list and the index.
                        items(departmentVM.categories.size) { index ->
                            DepartmentItemContent(
                                items = departmentVM.categories,
                                departmentVM = departmentVM,
                                jsonObject = params,
                                filterVM = filterVM
                            )(this, index)
                        }
                    }
                }
            )
        }

        Box(
            Modifier
                .fillMaxSize()
                .weight(1f)
                .background(0xFFF9F9FA.fromLongCached()),
            Alignment.TopStart
        ) {
            // 显示部门列表的状态
            when (departmentVM.departmentState) {
                // Unlike the search spinner, this one is centred in the right column.
                LoadStatus.LOADING -> {
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        ProgressBar()
                    }
                }

                // IDEA draws nothing, leaving only the column's background.
                LoadStatus.IDEA -> {}
                LoadStatus.EMPTY -> {
                    // 空界面
                    SearchEmptyView(text = "没有数据")
                }

                // Retry calls loadDepartment without a callback, so no swipe state exists yet to
                // update.
                LoadStatus.FAILURE -> {
                    ErrorContent(onRetry = {
                        // 重试
                        departmentVM.loadDepartment(params)
                    })
                }

                // Both states show the department list; the effect below sets the footer to
                // no-more when that is the current state.
                LoadStatus.NO_MORE, LoadStatus.SUCCEED -> {
                    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
                        // This state is created anew each time this branch is entered, for the
                        // same reason as in the search list.
                        val swipeRefreshState = rememberUltraSwipeRefreshState(departmentListState)
                        LaunchedEffect(Unit) {
                            if (departmentVM.departmentState == LoadStatus.NO_MORE) {
                                swipeRefreshState.setNoMoreDataState()
                            }
                        }
                        BrightLoadMore(
                            coroutineScope = scope,
                            state = swipeRefreshState,
                            // 监听加载更多的状态
                            loadMoreCall = {
                                departmentVM.loadDepartment(params) { dataState ->
                                    when (dataState) {
                                        LoadStatus.FAILURE -> swipeRefreshState.loadFailure(scope)
                                        LoadStatus.SUCCEED -> swipeRefreshState.loadSucceed(scope)
                                        LoadStatus.NO_MORE -> swipeRefreshState.noMoreData(scope)
                                        else -> {}
                                    }
                                }
                            },
                            footer = {
                                FooterView(swipeRefreshState)
                            },
                            content = {
                                // 部门列表的展示
                                LazyColumn(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(0xFFF9F9FA.fromLongCached()),
                                    state = departmentListState
                                ) {
                                    // Each row receives the whole departments list and its index,
                                    // as in the other two lists.
                                    items(departmentVM.departments.size) { index ->
                                        ResetItemContent(
                                            items = departmentVM.departments,
                                            departmentVM = departmentVM,
                                            filterVM = filterVM
                                        )(this, index)
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Public entry point: it needs the view model, the filter view model and the request params, and
 * it decides between the loading, error and content views.
 */
@Composable
fun DepartmentScreen(
    departmentVM: DepartmentVM,
    filterVM: FilterVM,
    params: JsonObject
) {
    // 初始化数据
    LaunchedEffect(Unit) {
        // 初次加载时才加载
        if (departmentVM.categories.isEmpty()) {
            // Categories load only when the list is empty, so coming back with cached categories
            // keeps them and their paging. restoreState runs on every entry either way.
            departmentVM.loadCategory()
        }
        departmentVM.restoreState()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.Center,
    ) {
        // takeUnless turns a failure on a later page into null, which falls into the content
        // branch. Example: FAILURE with categoryPage 3 gives null and keeps the lists shown.
        // FAILURE with categoryPage 1 stays FAILURE and shows the full-screen error.
        when (departmentVM.categoryState.takeUnless {
            it == LoadStatus.FAILURE && departmentVM.categoryPage > 1
        }) {
            // IDEA is treated like LOADING, so the spinner also covers the moment before the first
            // load has started.
            LoadStatus.LOADING, LoadStatus.IDEA -> {
                ProgressBar()
            }

            LoadStatus.FAILURE -> {
                // The full-screen error replaces everything only when the first page fails. For a
                // later page the content branch stays shown.
                if (departmentVM.categoryPage <= 1) {
                    // Retry reloads categories without a callback, the same way as the first load.
                    ErrorContent(onRetry = {
                        departmentVM.loadCategory()
                    })
                }
            }

            else -> {
                // The branch below is chosen from this value. Null and empty both mean category
                // browsing, and any text at all means search results.
                val searchKey = departmentVM.searchKey
                // A custom Layout is used so the list area gets an exact height: whatever the
                // search box leaves free.
                Layout(
                    content = {
                        // 顶部输入搜索框
                        Box(Modifier.fillMaxWidth().background(Color.White), Alignment.TopStart) {
                            InputContent(
                                searchKey = searchKey,
                                onInput = { input ->
                                    departmentVM.search(input)
                                }
                            )
                        }

                        Box(Modifier.fillMaxSize(), Alignment.TopStart) {
                            when {
                                !searchKey.isNullOrEmpty() -> {
                                    SearchContent(
                                        departmentVM = departmentVM,
                                        filterVM = filterVM,
                                        searchKey = searchKey
                                    )
                                }

                                else -> {
                                    // 非搜索
                                    DepartmentContent(
                                        departmentVM = departmentVM,
                                        filterVM = filterVM,
                                        params = params
                                    )
                                }
                            }
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                ) { measurables, constraints ->
                    // 输入框在上，列表占满剩下的高度
                    val inputPlaceable = measurables[0].measure(constraints.copy(minHeight = 0))
                    // Example: with maxHeight 1600 and an input height of 168, the list gets
                    // exactly 1432. An input taller than the space clamps the list to 0 instead of
                    // going negative.
                    val listHeight = (constraints.maxHeight - inputPlaceable.height).coerceAtLeast(0)
                    // measurables[1] is the second child emitted above, the list box. Equal min
                    // and max heights force it to fill exactly the remaining space.
                    val listPlaceable = measurables[1].measure(
                        constraints.copy(minHeight = listHeight, maxHeight = listHeight)
                    )
                    // The layout takes the full incoming size, with the input at the top and the
                    // list starting directly below it.
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        inputPlaceable.placeRelative(0, 0)
                        listPlaceable.placeRelative(0, inputPlaceable.height)
                    }
                }
            }
        }
    }
}
