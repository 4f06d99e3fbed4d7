package com.melrinex.lib.view

import androidx.compose.ui.Modifier

/** [modifier] made clickable with no ripple, for callers that pass the modifier in. */
fun clickableNoRipple(modifier: Modifier, onClick: () -> Unit): Modifier = modifier.clickableNoRipple(onClick)
