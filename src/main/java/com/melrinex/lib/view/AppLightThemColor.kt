/*
 * Fixed theme palette. Every color except contentColor converts a packed ARGB literal through the
 * shared long-color cache, so repeated reads return the same Color instance.
 */
package com.melrinex.lib.view

import androidx.compose.ui.graphics.Color

data object AppLightThemColor : AppTheme() {
    override val primaryColor: Color
        get() = 0xFF3981F4.fromLongCached()

    override val secondaryColor: Color
        get() = 0xFFEFF2F6.fromLongCached()

    override val backgroundColor: Color
        get() = 0xFF292A2D.fromLongCached()

    override val dividerColor: Color
        get() = 0xFF222222.fromLongCached()

    override val contentColor: Color
        get() = Color.White
}
