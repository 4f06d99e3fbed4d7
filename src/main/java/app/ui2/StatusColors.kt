/*
 * Holds five fixed color pairs for status badges, one per kind: neutral, warning, success, error
 * and info. Each getter returns the pair built once at file load, so every call gets the same Pair
 * instance.
 */
package app.ui2

import com.melrinex.lib.view.fromLongCached

import androidx.compose.ui.graphics.Color

/**
 * Each color is converted once when the file is first loaded, not on each getter call.
 */
private val neutralStyle =
    0x1A49B371L.fromLongCached() to 0xFF24A454.fromLongCached()

private val warningStyle =
    0x1AFFA408L.fromLongCached() to 0xFFF77E02.fromLongCached()

private val successStyle =
    0x1AFF4646L.fromLongCached() to 0xFFFF4646.fromLongCached()

private val errorStyle =
    0x1A8A99B0L.fromLongCached() to 0xFF7185A5.fromLongCached()

private val infoStyle =
    0x1A3981F4L.fromLongCached() to 0xFF3981F4.fromLongCached()

// first: 背景色 (bg_color), second: 前景色 (text_color)

fun getNeutralStyle(): Pair<Color, Color> = neutralStyle

fun getWarningStyle(): Pair<Color, Color> = warningStyle

fun getSuccessStyle(): Pair<Color, Color> = successStyle

fun getErrorStyle(): Pair<Color, Color> = errorStyle

fun getInfoStyle(): Pair<Color, Color> = infoStyle
