package com.melrinex.lib.view

import androidx.compose.ui.graphics.Color

/**
 * The colours a Compose screen takes from [localAppTheme]; [AppLightThemColor] is the one theme.
 */
abstract class AppTheme {
    abstract val primaryColor: Color
    abstract val secondaryColor: Color
    abstract val backgroundColor: Color
    abstract val dividerColor: Color
    abstract val contentColor: Color
}
