/*
 * Builds a 36 by 36 dp vector microphone-style icon in a single colour for Compose, with no other
 * state.
 */
package app.voice2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp
import com.melrinex.lib.view.parseHexColor

/**
 * The default colour is parsed from a hex string, and the same value serves as both the tint and
 * the path fill.
 */
fun voiceRecognitionIcon(
    color: Color = "#3981F4".parseHexColor()
): ImageVector = ImageVector.Builder(
    name = "VoiceRecognitionIcon",
    defaultWidth = 36.dp, defaultHeight = 36.dp,
    viewportWidth = 36f, viewportHeight = 36f,
    tintColor = color
).apply {
    // This is standard vector path command data in the 36-unit viewport, kept as one string so it
    // is parsed only when the icon is built.
    val path = "M19.181,30.549L19.181,32.569C19.181,33.221 18.652,33.75 18,33.75C17.348,33.75 16.819,33.221 16.819,32.569L16.819,30.549C9.978,29.95 4.613,24.208 4.613,17.212L4.613,16.425C4.613,15.773 5.141,15.244 5.794,15.244C6.446,15.244 6.975,15.773 6.975,16.425L6.975,17.212C6.975,23.301 11.911,28.237 18,28.237C24.089,28.237 29.025,23.301 29.025,17.212L29.025,16.425C29.025,15.773 29.554,15.244 30.206,15.244C30.859,15.244 31.388,15.773 31.388,16.425L31.388,17.212C31.388,24.208 26.022,29.95 19.181,30.549L19.181,30.549ZM10.125,10.121C10.125,5.774 13.65,2.25 18,2.25C22.348,2.25 25.875,5.777 25.875,10.121L25.875,17.216C25.875,21.563 22.35,25.087 18,25.087C13.652,25.087 10.125,21.561 10.125,17.216L10.125,10.121Z"
    // The parsed nodes are filled with a solid brush and no stroke is given.
    this.addPath(
        pathData = PathParser().parsePathString(path).toNodes(),
        fill = SolidColor(color)
    )
}.build()
