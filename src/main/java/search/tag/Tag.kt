/*
 * Holds one tag's label, text and background colors, and text size, which defaults to 24 sp.
 */
package search.tag

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Immutable
data class Tag (
    val name : String,
    val textColor: Color,
    val bgColor : Color,
    val textSize: TextUnit = 24.sp,
)
