/*
 * Draws a fixed-size tappable voice search button: a background image with a centered icon and
 * label on top. Each composition reports a shown event, and each tap reports a click event before
 * calling the caller's `click` callback.
 */
package com.melrinex.feature.voice.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.localAppTheme

import app.drawables.DrawablesAccessor
import app.drawables.bg_voice_search

import app.voice2.voiceRecognitionIcon

import org.jetbrains.compose.resources.painterResource

import tracking.VoiceSearchEvents

import logging.AppLogger

/**
 * 语音搜索按钮
 *
 */
@Composable
fun VoiceSearchBtn(
    bottomPadding: Dp,
    click: () -> Unit,
) {
    // `remember` keeps the icon built by `voiceRecognitionIcon` across recompositions, so it is
    // only rebuilt when the composable re-enters composition.
    val mask3: ImageVector = remember { voiceRecognitionIcon() }
    // `SideEffect` runs after every successful composition, recompositions included, so the log
    // line and `onShown` can fire many times while the button stays visible.
    SideEffect { AppLogger.log("VoiceSearchBtn", "SideEffect"); VoiceSearchEvents.onShown() }
    // Padding comes before the size, so `bottomPadding` lies outside the 316 by 132 dp area. The
    // whole box is the tap target, shows no ripple, and sends the tracking event before `click`.
    Box(
        modifier = Modifier
            .padding(bottom = bottomPadding)
            .width(316.dp)
            .height(132.dp)
            .clickableNoRipple { VoiceSearchEvents.onClicked();click() },
        contentAlignment = Alignment.Center,
    ) {
        // Drawn first, so it sits beneath the row and stretches to fill the box. It is decorative
        // and has no content description.
        Image(
            painter = painterResource(DrawablesAccessor.bg_voice_search),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                imageVector = mask3,
                contentDescription = "search_ic_voice_recognition_btn",
                modifier = Modifier
                    .size(36.dp)
            )
            Spacer(Modifier.width(4.dp))
            // The colour is read from the app theme's composition local, so the label follows
            // theme changes.
            Text(
                "语音搜索",
                color = localAppTheme.current.contentColor,
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
