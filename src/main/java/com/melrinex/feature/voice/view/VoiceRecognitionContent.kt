/*
 * Shows a voice-input dialog that starts recognition as soon as it enters composition and hands
 * each recognized text to a caller-supplied callback. Both callbacks come from the holder's
 * payload map, and a VoiceRecognitionViewModel carries out start, stop and quit intents. Its
 * result flow drives closing the dialog, while its hot-word, volume and UI-state flows drive the
 * rendering. Each state change is reported to VoiceTracker, and the dialog sends Quit to the view
 * model when it leaves composition.
 */
package com.melrinex.feature.voice.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.melrinex.feature.voice.viewmodel.VoiceIntent
import com.melrinex.feature.voice.viewmodel.VoiceRecognitionViewModel
import com.melrinex.feature.voice.viewmodel.VoiceState
import com.melrinex.feature.voice.viewmodel.isRecognizing
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.getCommonIconClose
import com.melrinex.lib.view.parseHexColor
import app.voice2.voiceRecognitionIcon
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.AppLogger
import app.url2.UrlHolder
import tracking.VoiceTracker

@Composable
fun VoiceRecognitionContent(params: UrlHolder) {
    // The payload is cast once and kept across recompositions, so later changes to the holder's
    // payload are not picked up.
    val map = remember {
        params.getPayload() as Map<String, Any>
    }
    // The payload must carry both callbacks under these keys, because a missing key makes the cast
    // to a non-null function type throw.
    val close = map["closeCallback"] as (() -> Unit)
    val resultCallback = map["resultCallback"] as ((text: String) -> Unit)
    val context = LocalContext.current
    // The factory runs only when the owner has no instance yet, so the view model outlives
    // recompositions and keeps the first context it was given.
    val voiceVM: VoiceRecognitionViewModel = viewModel {
        VoiceRecognitionViewModel(context)
    }

    // Keyed on Unit, this runs once on entry, and the result collection is tied to this effect's
    // scope, so it stops when the dialog leaves composition.
    LaunchedEffect(Unit) {
        voiceVM.sendAction(VoiceIntent.StartRecognizing)
        voiceVM.resultTextFlow.onEach {
            AppLogger.log("VoiceRecognitionDialog", "result:$it")
            // Every result reaches the caller, blank ones included, and only the close below
            // depends on the text.
            resultCallback(it)
            // A non-blank result closes the dialog
            if (it.isNotBlank()) {
                close()
            }
        }.launchIn(this)
    }

    // Quit is sent however the dialog is dismissed, whether through close(), a non-blank result or
    // the host removing it.
    DisposableEffect(Unit) {
        onDispose {
            voiceVM.sendAction(VoiceIntent.Quit)
        }
    }

    val hotWords by voiceVM.hotWordsFlow.collectAsStateWithLifecycle()
    val volume by voiceVM.volumeFlow.collectAsStateWithLifecycle()
    val state by voiceVM.uiStateFlow.collectAsStateWithLifecycle()

    // This is re-keyed on state, so it fires once per state change and reports the listening or
    // idle exposure.
    LaunchedEffect(state) {
        AppLogger.log("VoiceRecognitionDialog", "LaunchedEffect state:$state")
        if (state.isRecognizing()) {
            VoiceTracker.exposeListening()
        } else {
            VoiceTracker.exposeIdle()
        }
    }

    Column(
        modifier = Modifier
            .width(686.dp)
            .height(677.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        // The tracking event is chosen from the state at click time before close() runs.
        Box(
            modifier = Modifier
                .padding(horizontal = 36.dp, vertical = 28.dp)
                .align(Alignment.End)
                .clickableNoRipple {
                    if (state.isRecognizing()) {
                        VoiceTracker.clickWhileListening("关闭弹窗")
                    } else {
                        VoiceTracker.clickWhileIdle("关闭弹窗")
                    }
                    close()
                },
            contentAlignment = Alignment.Center
        ) {
            Image(getCommonIconClose(), null, Modifier.size(28.dp))
        }
        // The fixed 409dp height keeps the mic button in place when the content below changes. A
        // state other than the two handled here leaves this area empty.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(409.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            when (state) {
                VoiceState.Recognizing -> {
                    Text(
                        text = "正在收听，您可以试试问我",
                        color = localAppTheme.current.backgroundColor,
                        fontSize = 34.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = hotWords,
                        color = "#A8B0BC".parseHexColor(),
                        fontSize = 26.sp,
                    )
                    Spacer(modifier = Modifier.height(85.dp))
                    // Only the listening state shows the wave, driven by the current volume value.
                    SoundWave(volume)
                }

                VoiceState.Error -> {
                    Text(
                        text = "很抱歉我没听清，请再说一遍",
                        color = "#EF524D".parseHexColor(),
                        fontSize = 34.sp,
                        fontWeight = FontWeight.SemiBold,
                    )

                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = "您可以试试问我",
                        color = "#63656A".parseHexColor(),
                        fontSize = 26.sp,
                    )

                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = hotWords,
                        color = "#A8B0BC".parseHexColor(),
                        fontSize = 26.sp,
                    )
                }
            }
        }

        // The icon is rebuilt only when state changes, with a dark tint while recognizing and a
        // blue tint otherwise.
        val micBitmapVector = remember(state) {
            voiceRecognitionIcon((if (state.isRecognizing()) "#292A2D" else "#3981F4").parseHexColor())
        }
        // When idle, the border reuses the icon's tint so that the outline and the icon match.
        val borderColor = if (state.isRecognizing()) "#C0C6CF".parseHexColor() else micBitmapVector.tintColor
        // This text is both the button label and the tracking label sent on click.
        val descText = if (state.isRecognizing()) "点击停止" else "点击说话"

        Row(
            modifier = Modifier
                .width(320.dp)
                .height(72.dp)
                .border(2.dp, borderColor, RoundedCornerShape(36.dp))
                .clickableNoRipple {
                    // Tracking and the toggle both read the same state snapshot, so the event
                    // records the state before the intent is sent. For example, a click while
                    // recognizing logs a listening click and then sends StopRecognizing.
                    if (state.isRecognizing()) {
                        VoiceTracker.clickWhileListening(descText)
                    } else {
                        VoiceTracker.clickWhileIdle(descText)
                    }
                    if (state.isRecognizing()) {
                        voiceVM.sendAction(VoiceIntent.StopRecognizing)
                    } else {
                        voiceVM.sendAction(VoiceIntent.StartRecognizing)
                    }
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                imageVector = micBitmapVector,
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = descText,
                color = micBitmapVector.tintColor,
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
