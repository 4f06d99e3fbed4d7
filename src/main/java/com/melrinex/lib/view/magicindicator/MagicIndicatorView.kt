/*
 * Draws a horizontally scrollable strip of pager tabs with an indicator composed behind them. Both
 * are driven by a shared PagerIndicatorState. Measurement lays the items out left to right, with
 * gaps chosen by the config's adjust mode, and writes the total width and each item's left and
 * right x back into that state. When the pager moves, an effect refreshes the state from the pager
 * and scrolls the strip. The indicator reads the state's start and end positions, so those must be
 * current before it is laid out.
 */
package com.melrinex.lib.view.magicindicator

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import com.melrinex.lib.view.pxToDp
import kotlin.math.roundToInt

@Composable
fun MagicIndicator(
    pagerState: PagerState,
    indicators: List<IndicatorMarker>,
    indicatorState: PagerIndicatorState = remember { PagerIndicatorState() },
    indicatorView: @Composable () -> Unit,
    itemView: @Composable (IndicatorMarker, Int, Boolean) -> Unit
) {
    val scrollState = rememberScrollState()

    // Keying on the offset fraction restarts the effect on every scroll frame as well as on page
    // changes. update must run first because scrollOffset is read from the refreshed state. The
    // offset is negated and rounded, and scrollTo clamps it to the scroll range.
    LaunchedEffect(pagerState.currentPageOffsetFraction, pagerState.currentPage) {
        indicatorState.update(pagerState)
        scrollState.scrollTo(-indicatorState.scrollOffset.roundToInt())
    }

    SubcomposeLayout { constraints ->
        measureContent(indicatorState, scrollState, indicatorView, pagerState, indicators, itemView, constraints)
    }
}

private fun SubcomposeMeasureScope.measureContent(
    indicatorState: PagerIndicatorState,
    scrollState: ScrollState,
    indicatorView: @Composable () -> Unit,
    pagerState: PagerState,
    indicators: List<IndicatorMarker>,
    itemView: @Composable (IndicatorMarker, Int, Boolean) -> Unit,
    constraints: Constraints,
): MeasureResult {
    // minWidth is dropped so the content can be narrower than the parent instead of being
    // stretched to it.
    val measurables = subcompose("content") {
        Box(Modifier.fillMaxHeight().horizontalScroll(scrollState)) {
            PageIndicatorView(indicatorState, indicatorView)
            // maxWidth is passed as the target width for the fill modes. An unbounded parent gives
            // Int.MAX_VALUE, which the width calculation treats as wrap-content.
            PagerNavigatorContent(pagerState.settledPage, indicators, indicatorState, constraints.maxWidth, itemView)
        }
    }.map { it.measure(constraints.copy(minWidth = 0)) }

    val maxWidthReal = measurables.sumOf { it.width }
    indicatorState.containerWidth = maxWidthReal

    return layout(maxWidthReal, constraints.maxHeight) {
        placeIndicators(measurables)
    }
}

private fun Placeable.PlacementScope.placeIndicators(measurables: List<Placeable>) {
    measurables.forEach {
        it.placeRelative(0, 0)
    }
}

@Composable
private fun PageIndicatorView(indicatorState: PagerIndicatorState, indicatorView: @Composable () -> Unit) {
    Layout(
        content = {
            Box(Modifier.width(pxToDp(indicatorState.endPosition)), contentAlignment = Alignment.TopStart) {
                indicatorView()
            }
        },
        measurePolicy = remember(indicatorState) {
            // Keyed only on indicatorState, so the same policy reads the latest startPosition at
            // each placement. The indicator is placed against the bottom edge of the incoming max
            // height.
            MeasurePolicy { measurables, constraints ->
                val placeable = measurables[0].measure(constraints)
                layout(placeable.width, placeable.height) {
                    placeable.placeRelative(
                        indicatorState.startPosition.roundToInt(),
                        constraints.maxHeight - placeable.height
                    )
                }
            }
        }
    )
}

@Composable
private fun PagerNavigatorContent(
    selectedIndex: Int,
    indicators: List<IndicatorMarker>,
    indicatorState: PagerIndicatorState,
    width: Int,
    itemView: @Composable (IndicatorMarker, Int, Boolean) -> Unit
) {
    val items = indicators.mapIndexed { index, indicatorMarker ->
        @Composable {
            // Selection compares against settledPage, so the selected flag changes only once the
            // pager settles, not while it is being dragged.
            itemView(indicatorMarker, index, selectedIndex == index)
        }
    }
    PagerNavigatorContentView(indicatorState, width, items)
}

@Composable
private fun PagerNavigatorContentView(
    indicatorState: PagerIndicatorState,
    width: Int,
    items: List<@Composable () -> Unit>
) {
    if (items.isNotEmpty()) {
        val measurePolicy: SubcomposeMeasureScope.(Constraints) -> MeasureResult = remember(
            items,
            indicatorState,
            width,
        ) {
            { constraints ->
                measureNavigatorItems(items, indicatorState, width, constraints)
            }
        }
        SubcomposeLayout(measurePolicy = measurePolicy)
    }
}

private fun SubcomposeMeasureScope.measureNavigatorItems(
    items: List<@Composable () -> Unit>,
    indicatorState: PagerIndicatorState,
    width: Int,
    constraints: Constraints
): MeasureResult {
    // Each item has its own subcompose slot keyed by its index, and only its first measurable is
    // used. Unbounded width lets every item keep its natural width.
    val measurables = items.mapIndexed { index, item ->
        subcompose(index, item)
            .first().measure(constraints.copy(minWidth = 0, maxWidth = Int.MAX_VALUE))
    }
    val navigatorSize = measurables.size
    val maxWidth = measurables.sumOf { it.width }
    val maxHeight = measurables.maxOfOrNull { it.height } ?: 0
    val startPadding = indicatorState.config.paddingLeft.toPx()
    val endPadding = indicatorState.config.paddingRight.toPx()
    val leftPadding = startPadding
    // rightPadding holds both paddings together, and leftPadding alone shifts the first item.
    val rightPadding = startPadding + endPadding
    var horizontalPadding = 0
    var startPaddingInt = leftPadding.roundToInt()
    val maxWidthReal = if (width == Int.MAX_VALUE) { // 无限约束，未指定宽度有无限约束
        rightPadding.roundToInt() + maxWidth
    } else {
        when (indicatorState.config.adjustMode) {
            PagerIndicatorState.AdjustMode.WRAP_CONTENT -> rightPadding.roundToInt() + maxWidth
            else -> {
                // Example: width 1000, paddings 16+16 and items summing to 600 give 632 < 1000, so
                // the strip is 1000 wide. Items summing to 1100 give 1132, and the strip can
                // scroll.
                if (rightPadding + maxWidth >= width.toFloat()) rightPadding.roundToInt() + maxWidth else width
            }
        }
    }
    when (indicatorState.config.adjustMode) {
        PagerIndicatorState.AdjustMode.WRAP_CONTENT -> {}
        // With 1000 wide, 600 of items, 32 of padding and 3 items, the spare 368 is split into 4
        // gaps of 92. One gap goes before the first item, which shifts the start by 92. Integer
        // division drops any remainder.
        PagerIndicatorState.AdjustMode.FILL_PARENT_AROUND ->
            horizontalPadding = ((maxWidthReal - maxWidth - rightPadding.roundToInt()) / (navigatorSize + 1))
                .also { startPaddingInt += it }
        else ->
            horizontalPadding = if (navigatorSize > 1) (maxWidthReal - maxWidth - rightPadding.roundToInt()) / (navigatorSize - 1) else 0
    }
    // Set during measure, before placement fills in the positions.
    indicatorState.totalWidth = maxWidthReal
    val dataList = ArrayList<PositionData>()
    return layout(maxWidthReal, maxHeight) {
        placeNavigatorItems(startPaddingInt, measurables, indicatorState, dataList, constraints, horizontalPadding)
    }
}

private fun Placeable.PlacementScope.placeNavigatorItems(
    startPaddingInt: Int,
    measurables: List<Placeable>,
    indicatorState: PagerIndicatorState,
    dataList: ArrayList<PositionData>,
    constraints: Constraints,
    horizontalPadding: Int
) {
    var x = startPaddingInt
    measurables.forEachIndexed { _, placeable ->
        val y = (constraints.maxHeight - placeable.height) / 2
        placeable.placeRelative(x, y)
        val rightX = x + placeable.width
        dataList.add(PositionData(x, rightX))
        // Each step advances by the item's width plus the mode's gap. A fresh list replaces
        // positions on every placement pass.
        x = rightX + horizontalPadding
    }
    indicatorState.positions = dataList
}
