/*
 * Renders search history words as rounded chips that wrap into rows, followed by an arrow tile
 * that switches between one collapsed row and up to four rows. The outer HistoryLayout adds
 * padding and passes the arrow icon to the inner one, which emits the arrow first and then one
 * HistoryView per word into a custom Layout. Its measure policy fills rows left to right, stops at
 * the row limit, and re-appends the arrow at the end of the last row, removing trailing chips if
 * needed. Placement then wraps that list again by width. The shared vm.loading flag, flipped by
 * the arrow, sets both the row limit and the arrow's rotation.
 */
package ui.history

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.melrinex.feature.search.InputChangedAction
import com.melrinex.feature.search.LocalSearchVm
import com.melrinex.feature.search.SearchVM
import com.melrinex.feature.search.explore.mvvm.ExploreVM
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.dpToPx

import com.melrinex.lib.view.PubUpArrow

/**
 * A 56dp tile whose click flips vm.loading; because HistoryLayout derives its row limit from that
 * flag, each tap switches the history between collapsed and expanded.
 */
@Composable
fun ArrowView(icon: ImageVector, vm: ExploreVM) {
    Box(
        modifier =
            Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(0xFFF5F6F9.fromLongCached())
                .clickableNoRipple { vm.loading = !vm.loading },
        contentAlignment = Alignment.Center,
    ) {
        Image(imageVector = icon, contentDescription = null,
            modifier =
                Modifier.size(32.dp).graphicsLayer {
                    // The icon is drawn upside down while expanded, so it points the other way
                    // from the collapsed state.
                    if (vm.loading) this.rotationZ = 180f
                },
            contentScale = ContentScale.FillBounds)
    }
}

@Composable
fun HistoryLayout(icon: ImageVector, vm: ExploreVM) {
    val state = vm.historyWords.collectAsStateWithLifecycle()
    // One row when collapsed, up to four when expanded.
    val maxRow = if (vm.loading) 4 else 1
    val density = LocalDensity.current
    // Pixel sizes are computed once from the density at first composition; the 16dp value is both
    // the gap between chips and the gap between rows.
    val spaceSize = remember {
        with(density) { 16.dp.roundToPx() }
    }
    val rowHeight = remember {
        with(density) { 56.dp.roundToPx() }
    }
    // Rebuilt when the row limit changes; the policy reads state.value during measurement rather
    // than capturing the list, so it measures the words current at that time.
    val measurePolicy = remember(state, maxRow) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                var currentRowWidth = 0
                var rowCount = 1
                val maxWidth = constraints.maxWidth
                val placeables = ArrayList<Placeable>()
                // Index 0 is the arrow, since the content emits ArrowView first; it is measured
                // here to learn its width and is not placed from this slot.
                val icon = measurables[0].measure(constraints.copy(minWidth = 0))
                placeables.add(icon)

                // Appends the arrow to the current row; e.g. with maxWidth 1000, gap 32 and arrow
                // 112, a row at width 864 takes it (976 ≤ 1000), while a row at 900 first loses
                // its last 400px chip (ww 468) and then takes it.
                fun lastRowContentFill(icon: Placeable) {
                    if (currentRowWidth + icon.measuredWidth <= maxWidth) {
                        placeables.add(icon)
                    } else {
                        var ww = currentRowWidth
                        // Drop items from the end until the arrow fits on the last row.
                        for (index in placeables.lastIndex downTo 0) {
                            val item = placeables.removeAt(index)
                            ww -= item.measuredWidth + spaceSize
                            if (ww + icon.measuredWidth <= maxWidth)
                                break
                            // Stops once the removed widths use up the whole row, so the loop does
                            // not run on past an empty row.
                            if (ww <= 0)
                                break
                        }
                        placeables.add(icon)
                    }
                }

                // A lone word gets the full width with no room held for the arrow, and rowCount
                // stays 1, so no arrow is appended.
                if (state.getHistoryItems().size == 1) {
                    val item = measurables[1]
                        .measure(constraints.copy(minWidth = 0, maxWidth = maxWidth))
                    placeables.add(item)
                } else {
                    innerRepeat@ for (i in 1..<measurables.size) {
                        // Each chip is capped to leave room for the arrow and one gap on the same
                        // row; longer text is ellipsized by HistoryView.
                        val widthCon = (maxWidth - icon.measuredWidth - spaceSize)
                        val measurable = measurables[i]
                        val item = measurable.measure(
                            constraints.copy(
                                minWidth = 0,
                                maxWidth = widthCon
                            )
                        )
                        // currentRowWidth counts each chip plus its trailing gap; e.g. two 400px
                        // chips with a 32px gap make 864, so a third 200px chip (1064) opens a new
                        // row.
                        if (item.measuredWidth + currentRowWidth <= maxWidth) {
                            currentRowWidth += spaceSize + item.width
                            placeables.add(item)
                        } else {
                            // Past the row limit the remaining words are dropped and the arrow
                            // closes the last row.
                            if (rowCount + 1 > maxRow) {
                                lastRowContentFill(icon)
                                break@innerRepeat
                            }
                            placeables.add(item)
                            currentRowWidth = spaceSize + item.measuredWidth
                            rowCount++
                        }
                    }
                }
                // When the words spread over several rows without hitting the limit, the arrow is
                // still appended at the end; words that fit on one row get no arrow.
                if (rowCount > 1 && placeables.last() != icon)
                    lastRowContentFill(icon)
                // E.g. three rows of 112px with 32px gaps give 3·112 + 2·32 = 400px.
                val finalHeight = if (rowCount <= 1) rowHeight
                else rowHeight * rowCount + (rowCount - 1) * spaceSize
                return layout(maxWidth, finalHeight) {
                    var startX = 0
                    var startY = 0
                    // The arrow measured at index 0 is skipped; it shows only where it was appended again.
                    placeables.forEachIndexed { index, placeable ->
                        if (index == 0) return@forEachIndexed
                        // Wrapping is recomputed here from widths alone rather than reusing the
                        // row breaks from measurement.
                        if (startX + placeable.measuredWidth <= maxWidth) {
                            placeable.placeRelative(startX, startY)
                            startX += (placeable.measuredWidth + spaceSize)
                        } else {
                            startY += (rowHeight + spaceSize)
                            placeable.placeRelative(0, startY)
                            startX = placeable.measuredWidth + spaceSize
                        }
                    }
                }
            }
        }
    }

    // Child order matters: the measure policy expects the arrow at index 0 and the words from
    // index 1 on.
    Layout(modifier = Modifier, content = {
        ArrowView(icon, vm)
        state.getHistoryItems().forEach { word ->
            HistoryView(word)
        }
    }, measurePolicy = measurePolicy)
}

/**
 * Supplies the arrow icon and lays the history out full width below a 28dp top margin.
 */
@Composable
fun HistoryLayout(vm: ExploreVM) {
    val icon = remember {
        PubUpArrow
    }
    Column(
        modifier = Modifier.padding(top = 28.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HistoryLayout(icon, vm = vm)
    }
}

/**
 * Shorthand for reading the collected list's current value.
 */
private fun State<List<String>>.getHistoryItems() = value

/**
 * Shows one history word as a 56dp rounded chip; tapping it sends the word as an input change to
 * the SearchVM taken from the composition local.
 */
@Composable
private fun HistoryView(s: String) {
    val vm: SearchVM = LocalSearchVm.current
    Box(
        modifier = Modifier
            .height(56.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(0xFFF5F6F9.fromLongCached())
            .clickableNoRipple { vm.setAction(InputChangedAction(s)) },
        contentAlignment = Alignment.Center,
    ) {
        // Single line with ellipsis, so a word wider than the width cap is cut off rather than
        // wrapped.
        Text(
            modifier = Modifier.align(Alignment.Center)
                .padding(horizontal = 16.dp),
            text = s,
            fontSize = 28.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            color = localAppTheme.current.backgroundColor
        )
    }
}
