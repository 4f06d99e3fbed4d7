/*
 * Places content above a footer that starts just below the visible area, and shifts both by the
 * offset in SwipeRefreshState. A full-size clipped Box sends nested scrolling to a
 * LoadMoreNestedScrollConnection built on the same state. A SubcomposeLayout measures the footer
 * before the content and stores the footer's first non-zero height as the state's maxOffset.
 */
package com.melrinex.feature.search.loadmore

import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

@Composable
fun BrightLoadMore(
    coroutineScope: CoroutineScope,
    state: SwipeRefreshState,
    enabled: Boolean = false,
    loadMoreCall: () -> Unit,
    footer: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    val splineBasedDecay = rememberSplineBasedDecay<Float>()
    // remember has no keys, so the connection keeps the state, enabled flag, scope and callback
    // from the first composition, and later arguments never reach it.
    val loadMoreNestedScrollConnection =
        remember {
            LoadMoreNestedScrollConnection(
                state, enabled, splineBasedDecay, coroutineScope, loadMoreCall
            )
        }
    // A value of 0 marks the footer as not yet measured.
    val footerHeight = remember { mutableIntStateOf(0) }
    Box(
        Modifier
            .fillMaxSize()
            .nestedScroll(loadMoreNestedScrollConnection)
            .clipToBounds(),
        contentAlignment = Alignment.TopStart
    ) {
        SubcomposeLayout { constraints ->
            measureLoadMore(
                footer,
                footerHeight,
                state,
                content,
                this,
                constraints
            )
        }
    }
}

private fun measureLoadMore(
    footer: @Composable (() -> Unit),
    footerHeight: MutableIntState,
    state: SwipeRefreshState,
    content: @Composable (() -> Unit),
    subcomposeMeasureScope: SubcomposeMeasureScope,
    constraints: Constraints
): MeasureResult {

    val footerList =
        subcomposeMeasureScope.subcompose(
            slotId = "footer",
            content = footer,
        ).map {
            // Only minHeight is lifted, so the footer keeps its natural height within the parent's
            // maximum.
            it.measure(constraints.copy(minHeight = 0))
        }

    // If there are several footer nodes the tallest one wins, and no nodes gives 0.
    val maxOf = footerList.maxOfOrNull { it.height } ?: 0

    // The footer height is only taken from the first measurement
    if (footerHeight.intValue == 0) {
        footerHeight.intValue = maxOf
        // For example, a 100.dp footer at density 3 gives 300f, while a footer that measures 0
        // leaves the check open for the next pass.
        state.maxOffset = maxOf.toFloat()
    }

    val contentList =
        subcomposeMeasureScope.subcompose(
            slotId = "content",
            content = content
        ).map {
            it.measure(constraints.copy(minHeight = 0, maxHeight = constraints.maxHeight))
        }

    // The layout takes the full maximum size, so a footer placed at maxHeight starts outside it
    // and clipToBounds hides it.
    return subcomposeMeasureScope.layout(
        constraints.maxWidth,
        constraints.maxHeight,
    ) {

        placeItems(
            contentList,
            footerList,
            state,
            constraints,
            this,
        )

    }
}

private fun placeItems(
    contentList: List<Placeable>,
    footerList: List<Placeable>,
    state: SwipeRefreshState,
    constraints: Constraints,
    placementScope: Placeable.PlacementScope,
) {

    contentList.forEach {
        with(placementScope) { it.place(0, state.offset.toInt()) }
    }

    // The footer sits right below the visible area and moves up with the offset
    footerList.forEach {
        // With maxHeight 2000 and offset -300, the content is drawn from -300 and the footer from
        // 1700, so the footer's bottom meets the lower edge.
        with(placementScope) { it.place(0, constraints.maxHeight + state.offset.roundToInt()) }
    }

}
