/*
 * Exposes one lazily created ScreenInsets and composable helpers that convert pixel values,
 * including its top and bottom insets, to Dp using the current LocalDensity.
 */
package com.melrinex.lib.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

val insets by lazy { createInsets() }

private fun createInsets() =  ScreenInsets()

@Composable
fun pxToDp(f: Float) = with(LocalDensity.current) { f.toDp() }

@Composable
fun pxToDp(i: Int) = with(LocalDensity.current){ i.toDp() }

@Composable
fun safeBottom(): Dp {
    return with(LocalDensity.current){ insets.bottomInset.toDp() }
}

@Composable
fun safeTop(): Dp {
    return with(LocalDensity.current){ insets.topInset.toDp()  }
}
