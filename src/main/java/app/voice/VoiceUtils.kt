package app.voice

import androidx.compose.runtime.Composable
import app.url2.UrlHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of the composables that other screens embed by key (the "qzd-view-/..." paths); a
 * later registration under the same key replaces the earlier one.
 */
object VoiceUtils {

    private val composables = ConcurrentHashMap<String, @Composable (UrlHolder) -> Unit>()

    fun register(key: String, content: @Composable (UrlHolder) -> Unit) {
        composables[key] = content
    }
}
