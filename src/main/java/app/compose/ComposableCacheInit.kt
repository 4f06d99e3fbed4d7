package app.compose

import app.voice.VoiceUtils

/**
 * Registers each composable under its string key; lookups must use exactly these key strings to
 * find them.
 */
fun registerComposables() {
    VoiceUtils.register(
        "qzd-view-/feature/search/screen",
        ComposableSingletons.searchScreen
    )
    VoiceUtils.register(
        "qzd-view-/feature/voice/recognition/btn",
        ComposableSingletons.voiceButton
    )
    VoiceUtils.register(
        "qzd-view-/feature/voice/recognition/dialog",
        ComposableSingletons.voiceDialog
    )
}
