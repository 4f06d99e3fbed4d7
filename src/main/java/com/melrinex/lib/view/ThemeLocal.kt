/*
 * Provides the app theme through a static CompositionLocal that falls back to AppLightThemColor
 * when no provider sets one.
 */
package com.melrinex.lib.view

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val localAppTheme: ProvidableCompositionLocal<AppTheme> =
    staticCompositionLocalOf {
        defaultTheme()
    }

private fun defaultTheme(): AppTheme = AppLightThemColor
