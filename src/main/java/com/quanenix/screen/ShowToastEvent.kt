/*
 * Event carrying a toast message and the screen point anchoring it.
 */
package com.quanenix.screen

import androidx.compose.ui.geometry.Offset

data class ShowToastEvent(val msg: String, val point: Offset) : ScreenEvent()
