/*
 * Spins a loading icon without end: an infinite transition animates an angle from 0 to 360 degrees
 * and passes it to the rotate modifier on an Image, optionally tinted by the given color filter.
 */
package com.melrinex.lib.view.loading

import resources.Drawables

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import resources.loadingIcon

@Composable
fun ProgressBar(
    modifier: Modifier = Modifier.size(36.dp),
    filter: ColorFilter? = null
) {
    val infiniteTransition = rememberInfiniteTransition()
    // Linear easing gives constant speed, one full turn every 1500 ms (240 degrees per second),
    // and each restart from 360 to 0 lands on the same visual angle.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            tween(1500, easing = LinearEasing)
        )
    )
    Image(
        painter = painterResource(Drawables.loadingIcon),
        contentDescription = "Loading",
        modifier = Modifier.then(modifier)
            .rotate(angle),
        colorFilter = filter
    )
}
