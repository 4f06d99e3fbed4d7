package app.ui2

import androidx.compose.ui.graphics.Color
import com.melrinex.lib.view.ColorUtils2

/**
 * Each pair is a background with 0x1A alpha, about 10% opacity, over an opaque foreground of the
 * same or a similar hue, so the text stays readable on the tint.
 */
private val neutralStyle =
    ColorUtils2.fromIntCached(0x1A49B371) to ColorUtils2.fromLongCached(0xFF24A454)

private val warningStyle =
    ColorUtils2.fromIntCached(0x1AFFA408) to ColorUtils2.fromLongCached(0xFFF77E02)

private val successStyle =
    ColorUtils2.fromIntCached(0x1AFF4646) to ColorUtils2.fromLongCached(0xFFFF4646)

private val errorStyle =
    ColorUtils2.fromIntCached(0x1A8A99B0) to ColorUtils2.fromLongCached(0xFF7185A5)

private val infoStyle =
    ColorUtils2.fromIntCached(0x1A3981F4) to ColorUtils2.fromLongCached(0xFF3981F4)

// first: 背景色 (bg_color), second: 前景色 (text_color)

fun getNeutralStyle(): Pair<Color, Color> = neutralStyle

fun getWarningStyle(): Pair<Color, Color> = warningStyle

fun getSuccessStyle(): Pair<Color, Color> = successStyle

fun getErrorStyle(): Pair<Color, Color> = errorStyle

fun getInfoStyle(): Pair<Color, Color> = infoStyle
