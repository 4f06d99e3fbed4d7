/*
 * Lays out a toolbar above the content and lets vertical nested scroll slide the toolbar out of
 * view before the content itself scrolls. Two remembered float states tie the pieces together. The
 * toolbar height is written once during measurement. The toolbar offset is written by the scroll
 * connection and by the reset effect. The scroll connection clamps the offset between minus the
 * height and zero, and placement reads that offset to shift the toolbar and the content together.
 */
package com.melrinex.feature.search.content.channel.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints

@Composable
fun CollapsingToolbar(
    fixed: Boolean,
    collapsible: Boolean,
    toolbar: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    // Stays 0 until a measurement with a nonzero toolbar height writes it, and onPreScroll uses it
    // as the collapse limit.
    val toolbarHeightPx = remember { mutableFloatStateOf(0f) }
    val toolbarOffsetPx = remember { mutableFloatStateOf(0f) }

    // Reset the toolbar to fully expanded whenever the collapsible mode changes
    LaunchedEffect(collapsible) {
        setToolbarOffsetPx(toolbarOffsetPx, 0f)
    }

    // Rebuilt when fixed or collapsible changes, so onPreScroll always sees the current flags.
    val nestedScrollConnection = remember(fixed, collapsible) {
        object : NestedScrollConnection {
            // Consumes vertical scroll to move the toolbar between fully shown (0) and fully hidden (-height)
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // A fixed or non-collapsible toolbar consumes nothing, so the content receives the whole scroll.
                if (fixed || !collapsible) return Offset.Zero

                val delta = available.y
                // Example: with a height of 120 and an offset of 0, a delta of -50 gives -50. A
                // following delta of -100 gives -150, which is clamped to -120.
                val newOffset = (getToolbarOffsetPx(toolbarOffsetPx) + delta).coerceIn(-getToolbarOffset(toolbarHeightPx), 0f)
                // Only the part that actually moved the toolbar is consumed. In the example, -70
                // of the -100 is consumed and -30 is left for the content. Upward scroll
                // re-expands the toolbar before the content receives it.
                val consumed = newOffset - getToolbarOffsetPx(toolbarOffsetPx)
                setToolbarOffsetPx(toolbarOffsetPx, newOffset)
                return Offset(0f, consumed)
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize().nestedScroll(nestedScrollConnection)) {
        SubcomposeLayout { constraints ->
            measureToolbarAndContent(
                toolbar = toolbar,
                content = content,
                toolbarHeightPx = toolbarHeightPx,
                collapsible = collapsible,
                toolbarOffsetPx = toolbarOffsetPx,
                subcomposeMeasureScope = this,
                constraints = constraints
            )
        }
    }
}

private fun getToolbarOffsetPx(toolbarOffsetPx: MutableFloatState) = toolbarOffsetPx.floatValue
private fun setToolbarOffsetPx(toolbarOffsetPx: MutableFloatState, value: Float) { toolbarOffsetPx.floatValue = value }
/**
 * getToolbarOffset and setToolbarOffset read and write the height state, not the offset state.
 */
private fun getToolbarOffset(toolbarHeightPx: MutableFloatState) = toolbarHeightPx.floatValue
private fun setToolbarOffset(toolbarHeightPx: MutableFloatState, value: Float) { toolbarHeightPx.floatValue = value }

private fun measureToolbarAndContent(
    toolbar: @Composable () -> Unit,
    content: @Composable () -> Unit,
    toolbarHeightPx: MutableFloatState,
    collapsible: Boolean,
    toolbarOffsetPx: MutableFloatState,
    subcomposeMeasureScope: SubcomposeMeasureScope,
    constraints: Constraints
): MeasureResult {
    // minHeight is dropped to 0 so the toolbar takes its own height instead of being stretched to
    // the parent's minimum.
    val toolbarPlaceables = subcomposeMeasureScope.subcompose("toolbar", toolbar)
        .map { it.measure(constraints.copy(minHeight = 0)) }

    // With several root nodes the tallest one sets the height, and with none the height is 0.
    val toolbarHeight = toolbarPlaceables.maxOfOrNull { it.height } ?: 0
    // The toolbar height is captured once, from the first measurement
    if (getToolbarOffset(toolbarHeightPx) == 0f) {
        setToolbarOffset(toolbarHeightPx, toolbarHeight.toFloat())
    }

    // The content gets the parent's full max height, which is not reduced by the toolbar height.
    val contentPlaceables = subcomposeMeasureScope.subcompose("content", content)
        .map { it.measure(constraints.copy(minHeight = 0, maxHeight = constraints.maxHeight)) }

    // The layout always takes the full maximum size of the incoming constraints.
    return subcomposeMeasureScope.layout(constraints.maxWidth, constraints.maxHeight) {
        placeToolbarAndContent(
            collapsible = collapsible,
            contentPlaceables = contentPlaceables,
            toolbarPlaceables = toolbarPlaceables,
            toolbarHeight = toolbarHeight,
            toolbarOffsetPx = toolbarOffsetPx,
            placementScope = this
        )
    }
}

private fun placeToolbarAndContent(
    collapsible: Boolean,
    contentPlaceables: List<Placeable>,
    toolbarPlaceables: List<Placeable>,
    toolbarHeight: Int,
    toolbarOffsetPx: MutableFloatState,
    placementScope: Placeable.PlacementScope
) {
    placementScope.apply {
        // When the toolbar is not collapsible, only the content is placed, at the top, and the
        // measured toolbar placeables are not placed, so they are not drawn. The fixed flag does
        // not affect placement.
        if (collapsible) {
            // The content starts at the toolbar's visible bottom edge. With a height of 120 and an
            // offset of -50 it starts at y=70, and at an offset of -120 it reaches the top. toInt
            // truncates toward zero.
            contentPlaceables.forEach { it.place(0, (toolbarHeight + getToolbarOffsetPx(toolbarOffsetPx)).toInt()) }
            toolbarPlaceables.forEach { it.place(0, getToolbarOffsetPx(toolbarOffsetPx).toInt()) }
        } else {
            contentPlaceables.forEach { it.place(0, 0) }
        }
    }
}
