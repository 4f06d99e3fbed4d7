/*
 * Provides two full-screen Compose containers for filter panels. FilterContent dims the whole
 * area, calls dismiss when the dimmed area is tapped, and shows the caller's content in a
 * top-aligned panel capped at three quarters of the height. ThreeSectionFilterDialog paints three
 * vertical colour bands behind its content through drawThreeSections.
 */
package com.melrinex.feature.search.content.channel.filter

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Velocity

import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.localAppTheme

@Composable
fun FilterContent(
    dismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    // remember keeps one connection object across recompositions, so nestedScroll always receives
    // the same instance.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Returning zero consumes none of the scroll left over by the children.
                return Offset.Zero
            }

            override suspend fun onPostFling(
                consumed: Velocity,
                available: Velocity
            ): Velocity {
                return Velocity.Zero
            }
        }
    }
    // BoxWithConstraints supplies the maxHeight that caps the panel below.
    BoxWithConstraints(
        Modifier.fillMaxSize()
            .background(0x80000000L.fromLongCached())
            .pointerInput(Unit) {
                // This tap handler is on the outer box, so it fires for taps on the dimmed area
                // around the panel.
                detectTapGestures {
                    dismiss.invoke()
                }
            }
            .nestedScroll(nestedScrollConnection)
    ) {
        // With maxHeight of 800dp the panel grows to at most 600dp and fills the width; its empty
        // click handler is there to intercept taps so they do not dismiss.
        Box(
            modifier = clickableNoRipple(
                Modifier.sizeIn(maxHeight = maxHeight * 0.75F)
                    .background(localAppTheme.current.contentColor)
                    .fillMaxWidth(),
                onClick = {
                    //拦截消息传递
                }
            ),
            contentAlignment = Alignment.TopStart,
            content = {
                content()
            }
        )
    }
}

@Composable
fun ThreeSectionFilterDialog(
    color: Color,
    color2: Color,
    color3: Color,
    content: @Composable () -> Unit
) {
    BoxWithConstraints(
        Modifier.fillMaxSize().drawBehind {
            // drawBehind paints the bands under the content on every draw pass, so they follow
            // size changes.
            drawThreeSections(color,color2,color3, this)
        }
    ) {
        content()
    }
}

/**
 * Paints in layers, each covering the previous one: colour fills everything, colour2 covers from
 * one third to the right edge, and colour3 covers the last third. With width 300, that gives
 * colour over 0–100, colour2 over 100–200 and colour3 over 200–300; changing the order would hide
 * bands.
 */
private fun drawThreeSections(color: Color, color2: Color, color3: Color, drawScope: DrawScope ) {
    val btop = drawScope.size.height
    val bwidth = drawScope.size.width
    val boxWidth = bwidth/3

    drawScope.drawRect(
        color,
        topLeft = Offset.Zero,
        size = Size(bwidth,btop),
    )
    drawScope.drawRect(
        color2,
        topLeft = Offset(boxWidth,0F),
        size = Size(boxWidth*2,btop),
    )

    drawScope.drawRect(
        color3,
        topLeft = Offset(boxWidth*2,0F),
        size = Size(boxWidth,btop),
    )

}
