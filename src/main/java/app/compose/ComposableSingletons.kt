/*
 * Holds three composable lambdas that each pass their UrlHolder straight to a feature composable:
 * the search screen, the voice button or the voice recognition content. Because they are object
 * vals, each is created once and registerComposables registers that same instance.
 */
package app.compose

import androidx.compose.runtime.Composable
import app.url2.UrlHolder
import com.melrinex.feature.search.CommonSearchScreen
import com.melrinex.feature.voice.VoiceSearchBtnLayout
import com.melrinex.feature.voice.view.VoiceRecognitionContent

object ComposableSingletons {

    val searchScreen: @Composable (name: UrlHolder) -> Unit = {
        CommonSearchScreen(it)
    }

    val voiceButton: @Composable (name: UrlHolder) -> Unit = {
        VoiceSearchBtnLayout((it))
    }

    val voiceDialog: @Composable (name: UrlHolder) -> Unit = {
        VoiceRecognitionContent(it)
    }
}
