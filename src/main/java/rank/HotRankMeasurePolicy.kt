package rank

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

// Places the icon after a start inset and the title block right behind it,
// each vertically centred on its own height.
internal object HotRankMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // The width left for the title is the full width minus this inset and the icon's measured
        // width.
        val padding = 16.dp.roundToPx()
        // Minimums are cleared so the icon and title keep their natural size instead of being
        // stretched to the parent's minimum.
        val imagePlaceable = measurables[0].measure(
            constraints.copy(
                minWidth = 0,
                minHeight = 0,
            )
        )
        val textPlaceable = measurables[1].measure(
            constraints.copy(
                minWidth = 0,
                maxWidth = constraints.maxWidth - padding - imagePlaceable.measuredWidth,
                minHeight = 0
            )
        )
        // Fills the incoming maximum size. The title gets a vertical offset based on its own
        // height.
        return layout(constraints.maxWidth, constraints.maxHeight) {
            val centerY = (constraints.maxHeight - imagePlaceable.height) / 2
            val x = 16.dp.roundToPx()
            imagePlaceable.placeRelative(x, centerY)
            // The title starts right after the icon's measured width, which includes the icon's
            // own start padding.
            textPlaceable.placeRelative(
                x + imagePlaceable.measuredWidth,
                (constraints.maxHeight - textPlaceable.height) / 2
            )
        }
    }
}
