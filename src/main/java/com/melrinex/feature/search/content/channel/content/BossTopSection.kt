/*
 * Renders one search channel's result page, choosing the screen from the view model's load state:
 * a loading view, an error view with retry, or a result list with a floating back-to-top button.
 * ChannelPageContent picks the branch. BackToTop owns the LazyListState that the list and the
 * button share. ShowContent chooses a plain list for signed-out users, a load-more wrapper for
 * signed-in users, or an empty view, and every load-more result comes back as a LoadStatus that
 * dispatchLoadResult maps onto the footer state. On the empty channel of type 7, an extra search
 * action fetches a configured URL, appends the keyword, caches it and opens it behind a login
 * check.
 */
package com.melrinex.feature.search.content.channel.content

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconBackToTop


import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import launcher.openUrl
import com.melrinex.feature.search.LocalSearchContext
import com.melrinex.feature.search.content.channel.mvvm.ChannelVM
import com.quararo.search.content.channel.SearchItemBuilder
import com.melrinex.feature.search.loadmore.BrightLoadMore
import com.melrinex.feature.search.loadmore.FooterView
import com.melrinex.feature.search.loadmore.SwipeRefreshState
import com.melrinex.feature.search.loadmore.rememberUltraSwipeRefreshState
import com.melrinex.feature.search.withSearchPageBackground
import com.melrinex.lib.view.LoadStatus
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.vendor.channel.login.getProvider
import com.melrinex.vendor.http.assembleFlow
import com.melrinex.vendor.http.service as httpService
import com.melrinex.vendor.http.respond.WrapString
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import search.tag.SearchEmptyView
import search.tag.SearchError
import search.tag.SearchLoading
import app.ui3.ToastUtils.showToast
import soltetro.parseUrl
import soltetro.toBuilder

/**
 * Decides from channelVm.items and the login state; an empty items list always leads to the empty
 * view, whatever the login state.
 */
@Composable
private fun ShowContent(
    listState: LazyListState,
    channelVm: ChannelVM,
    scope: CoroutineScope
) {
    if (channelVm.items.isNotEmpty()) {
        if (!getProvider().isLoggedIn()) {//未登录不需要加载更多
            SearchItemBuilder(listState, channelVm.items)
        } else {
            val state = rememberUltraSwipeRefreshState(listState)
            // Runs once when this branch enters composition, so a model already at NO_MORE puts
            // the footer straight into its no-more state instead of waiting for a load attempt.
            LaunchedEffect(Unit) {
                if (channelVm.loadState == LoadStatus.NO_MORE) {
                    state.setNoMoreDataState()
                }
            }


            val isDefaultType = !channelVm.isSearchTypeDefault
            BrightLoadMore(
                scope,
                state, isDefaultType,
                {//加载更多
                    observeLoadResult(channelVm, state, scope)
                },
                {
                    FooterView(state)
                }) {
                SearchItemBuilder(listState, channelVm.items)

                // In the default search type, once the first page is loaded, loading is also
                // driven by scroll position, and isBackShown serves as an in-flight flag so only
                // one loadMore runs until its callback clears it.
                if (channelVm.isSearchTypeDefault && channelVm.isFirstPageLoaded) {
                    var isBackShown by remember { mutableStateOf(false) }
                    // Used as the effect key, so every new layout info after a scroll or layout
                    // pass relaunches the bottom check.
                    val visibleItems = listState.layoutInfo
                    LaunchedEffect(visibleItems) {//列表已到底部时触发加载更多
                        if (!isBackShown && listState.isLastItemVisible()) {
                            isBackShown = true
                            channelVm.loadMore {
                                dispatchLoadResult(it, state, scope)
                                isBackShown = false
                            }
                        }
                    }
                }
            }
        }
    } else {
        ShowEmptyView(
            scope,
            channelVm
        )
    }
}

/**
 * Called when the load-more wrapper asks for data; the result takes the same dispatchLoadResult
 * path as the scroll-driven trigger.
 */
private fun observeLoadResult(
    channelVm: ChannelVM,
    listSwipeRefreshState: SwipeRefreshState,
    scope: CoroutineScope
) {
    channelVm.loadMore {
        onLoadResult(listSwipeRefreshState, scope, it)
    }
}

private fun onLoadResult(
    listSwipeRefreshState: SwipeRefreshState,
    scope: CoroutineScope,
    it: LoadStatus
) {
    dispatchLoadResult(it, listSwipeRefreshState, scope)
}

@Composable
private fun ShowEmptyView(
    scope: CoroutineScope,
    channelVm: ChannelVM
) {
    if (channelVm.channel.type != 7) {//类型7为政策tab
        SearchEmptyView(
            onButtonClick = {
                reloadFromEmptyView(channelVm)
            }
        )
    } else {
        val context = LocalContext.current
        // Kept across recompositions so the config request is only repeated until one fetch
        // succeeds and stores the built URL.
        val moreUrl = remember {
            mutableStateOf("")
        }
        SearchEmptyView(
            onAdvancedSearch = {
                 onEmptyViewSearch(moreUrl, context, scope, channelVm)
            },
            onButtonClick = {
               retryChannelLoad(channelVm)
            }
        )
    }
}

private fun onEmptyViewSearch(
    moreUrl: MutableState<String>,
    context: Context,
    scope: CoroutineScope,
    channelVm: ChannelVM
) {
    // When nothing is cached yet, the base URL is requested, given a keyword query parameter
    // holding channelVm.keyword, stored and opened; later taps reuse the stored value.
    if (moreUrl.value.isEmpty()) {
        getPolicyMoreUrl().flowOn(Dispatchers.Main).onEach {
            val url = it.parseUrl().toBuilder()
                .addQueryParameter("keyword", channelVm.keyword)
                .build2()
            moreUrl.value = url.toString()
            openMoreUrl(context,moreUrl.value)
        }.catch {
            // The catch sits downstream of onEach, so errors from the request and from URL
            // building both end here; the cache stays unset, so the next tap tries again.
            showToast(context,"跳转失败")
        }.launchIn(scope)
    } else {
        openMoreUrl(context,moreUrl.value)
    }
}

private fun retryChannelLoad(channelVm: ChannelVM) {
    channelVm.restart()
}

private fun reloadFromEmptyView(channelVm: ChannelVM) {
    channelVm.restart()
}

private fun openMoreUrl(context: Context, moreUrl: String) {
    // The URL is opened only from inside the doLoginAction callback.
    getProvider().doLoginAction(context, "APP综合搜索_结果页_政策tab") {
        openUrl(context, moreUrl)
    }

}

/**
 * SUCCEED, NO_MORE and FAILURE each call the matching SwipeRefreshState method with the scope; any
 * other status, such as LOADING, leaves the footer unchanged.
 */
private fun dispatchLoadResult(
    it: LoadStatus,
    listSwipeRefreshState: SwipeRefreshState,
    scope: CoroutineScope
) {
    when (it) {
        LoadStatus.SUCCEED ->
            listSwipeRefreshState.loadSucceed(scope)

        LoadStatus.NO_MORE ->
            listSwipeRefreshState.noMoreData(scope)

        LoadStatus.FAILURE ->
            listSwipeRefreshState.loadFailure(scope)

        else -> {}
    }
}

/**
 * Signed GET for a string config selected by group and key, run on IO; a null data field becomes
 * an empty string rather than an error.
 */
private fun getPolicyMoreUrl()
      : Flow<String> = httpService.getWithSignature(
    "/acme-bff-app/dictionary/getStringConfig",
    HashMap<String, String>(2).apply {
        put("group", "app")
        put("key", "qxb_pj_h5_list_url")
    }
).assembleFlow<WrapString>()
    .map { it.data ?: "" }
    .flowOn(Dispatchers.IO)

/**
 * Example: viewportEndOffset 2000 and a last item at offset 1800 with size 200 gives 2000 >= 2000,
 * so true; with size 150 it gives 1950, so false. An empty list or no visible items returns false.
 */
private fun LazyListState.isLastItemVisible(): Boolean {

    val layoutInfo = layoutInfo
    if (layoutInfo.totalItemsCount == 0)
        return false

    val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
        ?: return false

    val viewportEndOffset   = layoutInfo.viewportEndOffset

    return lastVisibleItem.offset + lastVisibleItem.size >= viewportEndOffset
}

@Composable
private fun BackToTop(
    channelVm: ChannelVM,
    scope: CoroutineScope
) {
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Created here so the list in ShowContent and BackView read and scroll the same state.
        val listState = rememberLazyListState(initialFirstVisibleItemIndex = 0, initialFirstVisibleItemScrollOffset = 0)

        ShowContent(listState, channelVm, scope)

        // Placed after ShowContent in the Box, so it draws above the list, pinned to the bottom
        // end.
        BackView(
            listState,
            Modifier
                .padding(end = 16.dp, bottom = 214.dp)
                .size(112.dp, 120.dp)
                .align(Alignment.BottomEnd)
                .clickableNoRipple {
                    scrollToTop(scope, listState)
                }
        )
    }
}

/**
 * scrollToItem is a suspend call that jumps without animation, so it is launched on the
 * composition scope.
 */
private fun scrollToTop(scope: CoroutineScope, listState: LazyListState) {
    scope.launch {
        listState.scrollToItem(0, 0)
    }
}

@Composable
private fun BackView(listState: LazyListState, modifier: Modifier) {
    // Records how far one screen reaches while the list rests at the top: the last visible item's
    // index and how much of it is visible. Example: viewport end 2000 with item 5 at offset 1700
    // gives anchor (5, 300). The button then shows once item 5 is scrolled by 300 or more, or any
    // later item is first. These are plain values captured by the collecting coroutine, so
    // updating them causes no recomposition.
    var anchorIndex = remember { 0 }
    var anchorOffset = remember { 0 }
    var isShowBack by remember { mutableStateOf(false) }

    // distinctUntilChanged makes each scroll start and stop be handled once.
    LaunchedEffect(Unit) {
        snapshotFlow {
            listState.isScrollInProgress
        }.distinctUntilChanged().collect {
            if (!it) {//列表不再滑动
                if (listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0) { //列表在顶部
                    val layOutinfo = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                    anchorIndex = layOutinfo?.index ?: 0
                    anchorOffset =
                        listState.layoutInfo.viewportEndOffset - (layOutinfo?.offset ?: 0)

                }

                val layoutInfo = listState.layoutInfo.visibleItemsInfo.firstOrNull()
                if (layoutInfo != null) {
                    isShowBack =
                        layoutInfo.index > anchorIndex ||
                        layoutInfo.index == anchorIndex && listState.firstVisibleItemScrollOffset >= anchorOffset
                }
            } else {
                // The button is hidden during any scroll and only reappears after scrolling stops.
                isShowBack = false
            }
        }
    }

    if (isShowBack) {
        Image(painterResource(DrawableRes.iconBackToTop), contentDescription = null
            , modifier = modifier
            , contentScale = ContentScale.FillBounds
        )
    }
}

@Composable
fun ChannelPageContent(channelVm: ChannelVM) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(localAppTheme.current.contentColor)
            .withSearchPageBackground(LocalSearchContext.current),
        contentAlignment = Alignment.TopStart
    ) {
        // Any status not listed leaves the page showing only its background.
        when (channelVm.loadState) {
            LoadStatus.LOADING -> {
                SearchLoading()
            }

            // This scope is shared by the list, the load-more callbacks and the back-to-top click,
            // and it is cancelled when this branch leaves composition.
            LoadStatus.SUCCEED, LoadStatus.NO_MORE -> {
                val scope = rememberCoroutineScope()
                BackToTop(channelVm, scope)
            }

            LoadStatus.FAILURE -> {
                SearchError {
                    retryLoad(channelVm)
                }
            }

            else -> {

            }
        }
    }
}

/**
 * Matches retryChannelLoad and reloadFromEmptyView: every retry path restarts the view model.
 */
private fun retryLoad(channelVm: ChannelVM) {
    channelVm.restart()
}

/**
 * Draws only the themed background, without the search page background that ChannelPageContent
 * adds.
 */
@Composable
fun PlaceholderContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(localAppTheme.current.contentColor)
    )
}
