/*
 * Registers three composable lambdas from ComposableSingletons with ComposableRegistry, one call
 * per lambda, each under its own string key; nothing is registered until registerComposables runs.
 */
package app.compose

import compose.registry.ComposableRegistry

fun registerComposables() {
    ComposableRegistry.registerComposable(
        "qzd-view-/feature/search/screen",
        ComposableSingletons.searchScreen
    )
    ComposableRegistry.registerComposable(
        "qzd-view-/feature/voice/recognition/btn",
        ComposableSingletons.voiceButton
    )
    ComposableRegistry.registerComposable(
        "qzd-view-/feature/voice/recognition/dialog",
        ComposableSingletons.voiceDialog
    )
}
