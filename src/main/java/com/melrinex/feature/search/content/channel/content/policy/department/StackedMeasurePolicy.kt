/*
 * Lays out two children: the first keeps its natural height and the second gets exactly the height
 * left over. The layout claims the full incoming maximum width and height, so it relies on bounded
 * constraints.
 */
package com.melrinex.feature.search.content.channel.content.policy.department

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

// Places the first child at the top and the second below it, filling the remaining height.
internal object StackedMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>, constraints: Constraints
    ): MeasureResult {
        // At least two children are required, or these index lookups throw.
        val bodyMeasurable = measurables[0]
        val topMeasurable = measurables[1]
        // Dropping the minimum height lets the first child be shorter than the parent's minimum,
        // which leaves room for the second.
        val contentConstraints = constraints.copy(minHeight = 0)
        val bodyPlaceable = bodyMeasurable.measure(contentConstraints)
        // Setting min and max to the same value forces the leftover height. For example, a
        // maxHeight of 800 and a 200-pixel first child give exactly 600, placed at y = 200.
        val topConstraints = constraints.copy(
            minHeight = constraints.maxHeight - bodyPlaceable.height,
            maxHeight = constraints.maxHeight - bodyPlaceable.height
        )
        val topPlaceable = topMeasurable.measure(topConstraints)
        return layout(constraints.maxWidth, constraints.maxHeight) {
            topPlaceable.place(0, bodyPlaceable.height)
            bodyPlaceable.place(0, 0)
        }
    }
}
