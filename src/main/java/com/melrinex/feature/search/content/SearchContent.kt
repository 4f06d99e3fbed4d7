package com.melrinex.feature.search.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.searchtrack.trackPageView
import com.quararo.search.content.channel.ChannelPage
import com.melrinex.feature.search.content.channel.content.PlaceholderContent
import com.melrinex.feature.search.LocalSearchVm
import com.melrinex.feature.search.hideKeyboardOnTouch
import com.melrinex.feature.search.SearchVM
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.magicindicator.MagicIndicator
import com.melrinex.lib.view.magicindicator.PagerIndicatorState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@Composable
fun IndicatorView(
    pagerState: PagerState,
    indicators: List<SearchChannel>,
    config: PagerIndicatorState = remember {
        PagerIndicatorState(PagerIndicatorState.Config(14.dp, 14.dp, PagerIndicatorState.AdjustMode.FILL_PARENT))
    },
) {
    // Scope tied to this composable, so a tap's page jump keeps running across recompositions and
    // is cancelled only when the indicator leaves composition.
    val scope = rememberCoroutineScope()
    MagicIndicator(
        pagerState,
        indicators,
        config,
        { },
    ) { data, index, selected ->

        Box() {
            // The cast assumes every item passed in `indicators` is a SearchChannel, and a null
            // name renders as an empty label; the selected item gets the blue colour and SemiBold
            // weight.
            Text(
                text = (data as SearchChannel).name ?: "",
                modifier = Modifier
                    .padding(horizontal = 22.dp)
                    .clickableNoRipple {
                        // A tap jumps straight to the tapped index with scrollToPage, without
                        // animation.
                        scope.launch() {
                            pagerState.scrollToPage(index)
                        }
                    },
                color = if (selected)
                    Color(0xFF3981F4)
                else
                    Color(0xFF182431),
                fontSize = 30.sp,
                fontWeight = if (selected)
                    FontWeight.SemiBold
                else
                    FontWeight.Normal,
            )
        }
    }
}

@Composable
fun PageContent(pagerState: PagerState, vm: SearchVM) {
    val channelsState = vm.channels.collectAsStateWithLifecycle()
    // The set sits inside a state object but is mutated in place, so adding a page never triggers
    // recomposition; it only records which page indices have already been tracked for this
    // composition.
    val shownPages = remember {
        mutableStateOf(mutableSetOf<Int>())
    }
    if (channelsState.value.isNotEmpty()) {
        // A page's real content is created only after the pager first settles on it; until then
        // that page shows PlaceholderContent, and once cached it is never removed.
        val cachedPages = remember { mutableStateMapOf<Int, (@Composable () -> Unit)?>() }
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.settledPage }
                .distinctUntilChanged()
                .collect { page ->
                    if (!cachedPages.containsKey(page)) {
                        // The lambda reads channelsState.value at call time, so it renders
                        // whatever channel is currently at that index, not the one present when it
                        // was cached.
                        cachedPages[page] = {
                            ChannelPage(channelsState.value[page])
                        }
                    }
                }
        }
        // beyondViewportPageCount equals the channel count, so every page is kept composed;
        // uncached pages stay cheap by drawing only the placeholder.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .fillMaxHeight(),
            beyondViewportPageCount = channelsState.value.size,
            key = {
                val data = channelsState.value[it]
                data.dataType + data.type
            },
        ) { page ->
            LaunchedEffect(pagerState.settledPage) {
                // Every composed page restarts this effect when the settled page changes, but only
                // the page equal to the settled page reports, and only the first time, so each
                // index triggers trackPageView at most once.
                if (pagerState.settledPage == page && !shownPages.value.contains(page)) {
                    shownPages.value.add(page)
                    trackPageView(channelsState.value[page])
                }
            }


            if (cachedPages.containsKey(page)) {
                cachedPages[page]?.invoke()
            } else {
                PlaceholderContent()
            }
        }
    }
}

@Composable
fun SearchContent(
    vm: SearchVM = LocalSearchVm.current
) {
    val channelsState = vm.channels.collectAsStateWithLifecycle()

    // The page count is read lazily through the lambda, so the pager follows the current channel
    // list; the start page comes from vm.pageIndex.
    val pagerState = rememberPagerState(
        vm.pageIndex,
        pageCount = { channelsOf(channelsState).size },
    )

    LaunchedEffect(pagerState.settledPage) {
        // The empty check keeps the index lookup from failing before channels arrive.
        if (channelsOfState(channelsState).isNotEmpty()) {
            vm.selectChannel(channelsOfState(channelsState)[pagerState.settledPage], pagerState.settledPage)
        }
    }

    val coroutineScope = rememberCoroutineScope()

    LaunchedEffect(vm.selectedChannel) {
        // No scroll is issued when the settled page already equals the view model's index.
        if (vm.pageIndex != pagerState.settledPage) {
            // 先直接 scroll 到目标页，等待一帧后再 animate 到同一页。
            coroutineScope.launch {
                pagerState.scrollToPage(vm.pageIndex)
                delay(16)
                pagerState.animateScrollToPage(vm.pageIndex)
            }
        }
    }

    // 指示器放在顶部，内容区占用剩余高度并放在指示器下方。
    SubcomposeLayout { constraints ->
        val indicatorPlaceables = subcompose("indicator") {
            Box(
                modifier = Modifier
                        .height(90.dp)
                        .background(localAppTheme.current.contentColor).hideKeyboardOnTouch(vm),
            ) {
                // The indicator reads the same channel state as the pager, so labels and pages
                // stay index-aligned.
                IndicatorView(pagerState, channelsOfState(channelsState))
            }
        }.map { it.measure(constraints.copy(minHeight = 0)) }
        // With no indicator placeables the height is 0 and the content starts at the top.
        val indicatorHeight = indicatorPlaceables.maxOfOrNull { it.height } ?: 0
        val contentPlaceables = subcompose("content") {
            PageContent(pagerState, vm)
        }.map {
            // The content gets the height left under the indicator; for example, a 2000px max
            // height with a 270px indicator leaves 1730px, and the min height is clamped at 0.
            it.measure(
                constraints.copy(
                    minHeight = (constraints.minHeight - indicatorHeight).coerceAtLeast(0),
                    maxHeight = constraints.maxHeight - indicatorHeight,
                )
            )
        }
        // The content is placed before the indicator, so where they overlap the indicator is drawn
        // on top.
        layout(constraints.maxWidth, constraints.maxHeight) {
            contentPlaceables.forEach { it.placeRelative(0, indicatorHeight) }
            indicatorPlaceables.forEach { it.placeRelative(0, 0) }
        }
    }
}

/**
 * Returns the current list; reading value inside the pageCount lambda lets the pager see list
 * changes.
 */
private fun channelsOf(channels: androidx.compose.runtime.State<List<SearchChannel>>): List<SearchChannel> {
    return channels.value
}

/**
 * Same result as channelsOf; calls made during composition or effects read the latest channel
 * list.
 */
private fun channelsOfState(channels: androidx.compose.runtime.State<List<SearchChannel>>): List<SearchChannel> {
    return channels.value
}
