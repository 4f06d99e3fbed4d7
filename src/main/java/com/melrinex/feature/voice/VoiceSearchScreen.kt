/*
 * Reads a payload map from params, creates an IndustryReportState only when VoiceUtils.platform()
 * is "android" in any case, registers stop and level listeners, starts it, and releases it when
 * the composable leaves. The reported volume drives a button at bottom center that shows only
 * while the level is above zero; tapping it runs the dialog callback and hides the keyboard.
 */
package com.melrinex.feature.voice

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalContext
import com.melrinex.feature.voice.view.VoiceSearchBtn
import com.melrinex.lib.view.pxToDp
import app.url2.UrlHolder
import speech.IndustryReportState
import speech.VoiceUtils

/**
 * 初始化VoiceSearchBtnLayout,开始监听音量大小,变更searchLevel
 * */
@Composable
fun VoiceSearchBtnLayout(params: UrlHolder) {
    val context = LocalContext.current
    // Built once per composition and null on other platforms, which is why every later use goes
    // through ?.
    val industryReportState = remember {
        val platform = VoiceUtils.platform()
        when (platform.lowercase()) {
            "android" -> IndustryReportState(context)
            else -> null
        }
    }
    // Keyed on params, so the map is rebuilt only when params changes.
    val map = remember(params) { params.getPayload() as Map<String, Any> }
    val showDialog = map["showDialog"] as Boolean
    val showDialogCallback = map["showDialogCallback"] as (() -> Unit)
    /**只有searchLevel>0时才展示*/
    var searchLevel by remember { mutableStateOf(0) }
    // The effect runs once, so these holders let its listeners read the latest flag and callback
    // without restarting.
    val currentSearchBottomDialogCallback = rememberUpdatedState(showDialogCallback)
    val currentShowDialog = rememberUpdatedState(showDialog)
    DisposableEffect(Unit) {
        industryReportState?.apply {
            setStopListener {
                if (currentShowDialog.value) {
                    currentSearchBottomDialogCallback.value()
                }
            }
            // The speaking flag is ignored; writing volume recomposes and toggles the button.
            setLevelListener { volume, speaking ->
                searchLevel = volume
            }
            start()
        }
        onDispose {
            industryReportState?.release()
        }
    }
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    if (searchLevel > 0) {
        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            val view = pxToDp(searchLevel)
            VoiceSearchBtn(view) {
                showDialogCallback.invoke()
                softwareKeyboardController?.hide()
            }
        }
    }
}
