/*
 * Stores a composable under a key in ComposableRegistry, for callFunction to find later by
 * displayName.
 */
package app.net2

import androidx.compose.runtime.Composable
import app.url2.UrlHolder
import compose.registry.ComposableRegistry

fun registerCall(key: String, call: @Composable UrlHolder.() -> Unit) {
    ComposableRegistry.registerComposable(key, call)
}
