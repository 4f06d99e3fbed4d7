/*
 * Lays out filter chips in Compose with custom measure policies that wrap items across rows
 * spanning the full available width. moreFilterLayout puts a clickable arrow first in its content
 * and measures the items according to the filter's single-item, expanded or collapsed state. It
 * hands the measured list to placeWrapped, which places the arrow after the items only when the
 * content had to break. stateLayout puts a leading check composable first, indents every row by
 * its width and lets placeState center it within the first row. Both layouts use one remembered
 * 18dp pixel gap between items and between rows.
 */
package morefilter.view

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.FilterItem
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.MoreFilter
import com.melrinex.lib.view.dpToPx
import icons.ExpandIcons
import com.melrinex.lib.view.clickableNoRipple
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Toggle button at the start of moreFilterLayout's content: a grey rounded box whose arrow image
 * is turned 180 degrees while filter.expand is true.
 */
@Composable
private fun arrowView(
    vector: ImageVector,
    filter: MoreFilter
) {

    val modifier = clickableNoRipple(
        Modifier
            .wrapContentWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(0xFFF5F5F5.fromLongCached())
    ) {
        // Flipping expand changes which branch moreFilterLayout's measure policy takes on its next
        // measure.
        filter.expand = !filter.expand
    }

    Box(modifier, contentAlignment = Alignment.Center) {
        // 展开时箭头旋转 180°
        val rotateBlock: GraphicsLayerScope.() -> Unit = {
            if (filter.expand) {
                rotationZ = 180f
            }
        }
        Image(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier
                .padding(16.dp)
                .size(32.dp)
                .graphicsLayer(rotateBlock),
            contentScale = ContentScale.Fit
        )
    }
}
/**
 * The content order is fixed: the arrow is child 0 and the filter items follow, so the measure
 * policy can treat index 0 as the arrow and index 1 onward as items.
 */
@Composable
fun moreFilterLayout(
    vector: ImageVector = remember { ExpandIcons.expandArrow() },
    moreFilter: MoreFilter,
    create: @Composable (FilterItem) -> Unit
) {
    val density = LocalDensity.current
    // 18dp converted to whole pixels once; it is both the horizontal gap between items and the
    // vertical gap between rows.
    val spacing = remember { dpToPx(18.dp, density).roundToInt() }

    // The policy is rebuilt only when a different MoreFilter instance is passed; expand and list
    // are read at measure time.
    val measurePolicy = remember(moreFilter) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                val maxWidth = constraints.maxWidth
                val placeableList = ArrayList<Placeable>()
                var width = 0
                var lines = 1
                var needWrapContent = false

                // 第一个 箭头占位
                val minIntrinsicHeight = measurables[1].minIntrinsicHeight(constraints.minWidth)
                // Reads child 1's intrinsic height just before this, so at least one filter item
                // must exist; the arrow's height is capped at that item's minimum intrinsic height
                // and becomes the row height.
                val arrowPlaceable =
                    measurables[0].measure(
                        constraints.copy(
                            minWidth = 0,
                            maxHeight = minIntrinsicHeight
                        )
                    )
                placeableList += arrowPlaceable

                when {
                    // A single item is measured alone at full width; needWrapContent stays false,
                    // so the arrow is measured but never placed.
                    moreFilter.list?.size == 1 -> {// 一个元素
                        needWrapContent = false
                        placeableList += measurables[1].measure(
                            constraints.copy(minWidth = 0, maxWidth = maxWidth)
                        )
                    }
                    // Counts rows with the same width sums the placement uses. Example with
                    // maxWidth 1000, spacing 50, items 400 wide and arrow 120: widths run 450,
                    // 900, then 900+400 does not fit, so width restarts at 450 and lines becomes
                    // 2.
                    moreFilter.expand -> { // 展开或者多个元素
                        for (index in 1 until measurables.size) {
                            val placeable =
                                measurables[index].measure(constraints.copy(minWidth = 0, minHeight = 0))
                            if (width + placeable.measuredWidth < maxWidth) {
                                width += spacing + placeable.measuredWidth
                            } else {
                                width = placeable.measuredWidth + spacing
                                needWrapContent = true
                                lines++
                            }
                            placeableList.add(placeable)
                        }

                        // The arrow is placed after the last item, so if it cannot fit on the last
                        // row it needs a row of its own.
                        if (width + arrowPlaceable.measuredWidth > maxWidth) {
                            lines++
                        }
                    }
                    else -> { // 不展开
                        // The arrow's width is reserved up front, and items are kept only while
                        // they fit. With the numbers above: 170, then 620, then 1020 fails, so one
                        // item shows and the arrow sits at x 450.
                        width = arrowPlaceable.measuredWidth + spacing
                        needWrapContent = false
                        for (index in 1 until measurables.size) {
                            val placeable =
                                measurables[index].measure(constraints.copy(minWidth = 0, minHeight = 0))
                            if (width + placeable.measuredWidth < maxWidth) {
                                width += spacing + placeable.measuredWidth
                                placeableList.add(placeable)
                            } else {
                                // Items after the first one that does not fit are neither measured
                                // nor placed.
                                needWrapContent = true
                                break
                            }
                        }
                    }
                }
                // Index 0 is always the arrow, so every row is assumed to be the arrow's height.
                val singeHeight = placeableList[0].measuredHeight
                val height =
                    if (lines > 1) {
                        needWrapContent = true
                        // More than one row forces the arrow to be placed. Example: two rows of
                        // height h with spacing 50 give 2h + 50.
                        singeHeight * lines + (lines - 1) * spacing
                    } else
                        singeHeight

                // The layout always takes the full maximum width, whatever the items' total width
                // is.
                return layout(maxWidth, height) {
                    placeWrapped(placeableList, maxWidth, spacing, needWrapContent, arrowPlaceable)
                }
            }
        }
    }

    Layout(
        content = {
            arrowView(vector, moreFilter)
            moreFilter.list?.forEach { create(it) }
        },
        measurePolicy = measurePolicy
    )
}

/**
 * 内容自动换行，需要换行时箭头放在末尾
 */
private fun Placeable.PlacementScope.placeWrapped(
    placeableList: ArrayList<Placeable>,
    maxWidth: Int,
    spacing: Int,
    needBreak: Boolean,
    arrowPlaceable: Placeable
) {
    var x = 0
    var y = 0
    // Starts at 1 to skip the arrow, which is placed separately after the loop.
    for (index in 1 until placeableList.size) {
        val placeable = placeableList[index]
        // Wraps before placing when the item would run past maxWidth.
        if (x + placeable.measuredWidth > maxWidth) {
            y += placeable.measuredHeight + spacing
            x = 0
        }

        placeable.placeRelative(x, y)
        x += placeable.measuredWidth + spacing

        // Also wraps after placing once the trailing gap pushes x past maxWidth, so the next item
        // starts a new row.
        if (x > maxWidth) {
            y += placeable.measuredHeight + spacing
            x = 0
        }
    }

    // The arrow is drawn only when content was cut or wrapped, and it gets its own row if the
    // remaining width is too small.
    if (needBreak) {
        if (x + arrowPlaceable.measuredWidth > maxWidth) {
            y += arrowPlaceable.measuredHeight + spacing
            x = 0
        }
        arrowPlaceable.placeRelative(x, y)
    }
}

/**
 * Same wrapping idea as moreFilterLayout, but without expand state: all items are always shown,
 * after a leading check element.
 */
@Composable
fun stateLayout(
    check: @Composable () -> Unit,
    moreFilter: MoreFilter,
    create: @Composable (FilterItem) -> Unit
) {
    val density = LocalDensity.current
    val spacing = remember { dpToPx(18.dp, density).roundToInt() }


    val measurePolicy = remember{
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // The check is measured with loose minimums, and its width becomes the left indent
                // of every row.
                val checkPlaceable = measurables[0].measure(
                    constraints.copy(
                        minWidth = 0,
                        minHeight = 0
                    )
                )
                var lines = 1
                var height = 0
                var width = checkPlaceable.measuredWidth
                val placeableList = ArrayList<Placeable>()
                for (index in 1 until measurables.size) {
                    val placeable =
                        measurables[index].measure(constraints.copy(minWidth = 0, minHeight = 0))
                    // The row height is the tallest item; the check's own height does not count
                    // toward it.
                    height = max(placeable.measuredHeight, height)
                    placeableList.add(placeable)

                    // A row breaks before an item that would pass maxWidth, and the next row
                    // restarts at the check's width. Example with check 100, maxWidth 1000,
                    // spacing 50 and items 400: 500 fits, 950 fits, 1400 does not, so lines
                    // becomes 2.
                    if (width + placeable.measuredWidth > constraints.maxWidth) {
                        lines++
                        width = checkPlaceable.measuredWidth
                    }
                    width += placeable.measuredWidth + spacing
                }

                // n rows use n row heights plus n-1 gaps.
                val measuredHeight = if (lines > 1) {
                    height * lines + (lines - 1) * spacing
                } else
                    height
                return layout(constraints.maxWidth, measuredHeight) {
                    placeState(height, checkPlaceable, placeableList, constraints.maxWidth, spacing)
                }
            }
        }
    }

    Layout(
        content = { check() ; moreFilter.list?.forEach { create(it) } },
        measurePolicy = measurePolicy
    )
}

/**
 * 第一个元素按行高垂直居中，其余内容自动换行
 */
private fun Placeable.PlacementScope.placeState(
    height: Int,
    checkPlaceable: Placeable,
    placeableList: ArrayList<Placeable>,
    maxWidth: Int,
    spacing: Int
) {
    // Centers the check within the first row's height; a check taller than the row gets a negative
    // offset. Example: row 80 and check 40 give y 20.
    val checkHeight = (height - checkPlaceable.measuredHeight) / 2
    checkPlaceable.placeRelative(0, checkHeight)

    // Wrapped rows also start at the check's width, so items stay aligned in a column to its
    // right.
    var x = checkPlaceable.measuredWidth
    var y = 0
    for (placeable in placeableList) {
        if (x + placeable.measuredWidth > maxWidth) {
            x = checkPlaceable.measuredWidth
            y += placeable.measuredHeight + spacing
        }
        placeable.placeRelative(x, y)
        x += placeable.measuredWidth + spacing
    }
}
