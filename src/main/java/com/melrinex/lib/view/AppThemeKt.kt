/*
 * Both wrappers replace LocalDensity so that density is derived from the screen width, and both
 * provide the light theme; FullScreenTheme also fills the screen with the theme's content color
 * behind the content.
 */
package com.melrinex.lib.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

@Composable
fun DialogAppTheme(content: @Composable () -> Unit){
    val fontScale = LocalDensity.current.fontScale
    // Density is screenWidth / 750f and keeps the system fontScale; for example, a screenWidth of
    // 1500 gives density 2, so 1.dp draws as 2 px.
    CompositionLocalProvider(
        LocalDensity provides Density(
            insets.screenWidth / 750f,
            fontScale
        ),
        localAppTheme provides AppLightThemColor
    ) {

        content()
    }
}

@Composable
fun FullScreenTheme(content: @Composable () -> Unit){

    val fontScale = LocalDensity.current.fontScale
    CompositionLocalProvider(
        LocalDensity provides Density(
            insets.screenWidth / 750f,
            fontScale
        ),
        localAppTheme provides AppLightThemColor
    ) {
        // This reads localAppTheme inside the provider, so it gets the contentColor of
        // AppLightThemColor.
        Box(modifier = Modifier.fillMaxSize().background(localAppTheme.current.contentColor)) {
            content()
        }
    }
}
