/*
 * Builds two 24 by 24 dp stroked vector icons, each only once on first use, and hands the same
 * instances out under several names. The composable icon() paints the arrow.
 */
package icons

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp

/**
 * The filter screens' two line icons, drawn in black for the caller to tint: a check mark (the
 * chosen row) and a downward chevron (a tab that expands).
 */
object ExpandIcons {
    /**
     * Check mark: a short stroke down-right from (5, 12.5) to (10, 17.5), then a long one up to
     * (19, 7) in the 24-unit viewport.
     */
    val check: ImageVector by lazy {
        icon("check") {
            moveTo(5f, 12.5f)
            lineTo(10f, 17.5f)
            lineTo(19f, 7f)
        }
    }

    /**
     * The apex (12, 15) lies below both ends at y 9, so the chevron points down.
     */
    val arrow: ImageVector by lazy {
        icon("arrow") {
            moveTo(6f, 9f)
            lineTo(12f, 15f)
            lineTo(18f, 9f)
        }
    }

    fun createCheck(): ImageVector = check
    fun selectedIcon(): ImageVector = check
    fun selectedMark(): ImageVector = check
    fun createArrow(): ImageVector = arrow
    fun expandArrow(): ImageVector = arrow

    @Composable
    fun icon(): Painter = rememberVectorPainter(arrow)

    /**
     * The viewport matches the 24 dp size, so path units equal dp. Strokes are 2 wide with round
     * caps and joins, and there is no fill.
     */
    private fun icon(name: String, pathBuilder: androidx.compose.ui.graphics.vector.PathBuilder.() -> Unit): ImageVector =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).apply {
            path(
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                pathBuilder = pathBuilder
            )
        }.build()
}
