/*
 * Builds, on first use, a stroked up-chevron vector icon for the filter tabs.
 */
package com.melrinex.lib.view

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** The filter tabs' arrow: a chevron pointing up (tinted and turned by the caller). */
val pubUpArrow: ImageVector by lazy {
    // The 24 by 24 viewport matches the 24dp size, so the path coordinates below are in dp at the
    // default size.
    ImageVector.Builder("pubUpArrow", 24.dp, 24.dp, 24f, 24f).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 2f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round
        ) {
            // y grows downward, so the middle point (12, 9) sits above the ends at y 15, which
            // makes the chevron point up.
            moveTo(6f, 15f)
            lineTo(12f, 9f)
            lineTo(18f, 15f)
        }
    }.build()
}
