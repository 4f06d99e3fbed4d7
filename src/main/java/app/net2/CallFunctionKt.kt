/*
 * Runs the composable registered under request.displayName, and renders nothing when no key
 * matches.
 */
package app.net2

import androidx.compose.runtime.Composable
import app.url2.UrlHolder
import compose.registry.ComposableRegistry

@Composable
fun callFunction(request: UrlHolder) {
    ComposableRegistry.getComposable(request.displayName)?.let { it(request) }
}
