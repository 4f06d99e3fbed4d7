/*
 * Gathers small helpers: a click modifier without ripple, transparent text-selection colors, and
 * Dp, Sp and pixel conversions that take the density from composition or as an argument.
 */
package com.melrinex.lib.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

fun Modifier.clickableNoRipple(
    onClick: () -> Unit
): Modifier = clickable(
    interactionSource = null,
    indication = null, // Removes ripple effect
    onClick = onClick
)

/**
 * Both the selection handle and the background are transparent, which hides the highlight on
 * selected text.
 */
val selectionColors =
    TextSelectionColors(Color.Transparent, Color.Transparent)


@Composable
fun toPx(f: Dp): Float = with(LocalDensity.current) {
    f.toPx()
}

fun dpToPx(dp: Dp, density: Density) = with(density) { dp.toPx() }

fun Float.pxToSp(density: Density) = with(density) { this@pxToSp.toSp() }

fun spToPx(sp: TextUnit, density: Density) = with(density) { sp.toPx() }
