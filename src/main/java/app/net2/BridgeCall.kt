/*
 * A composable entry point that passes a UrlHolder straight to callFunction.
 */
package app.net2

import androidx.compose.runtime.Composable
import app.url2.UrlHolder

object BridgeCall {
    @Composable
    fun call(params: UrlHolder) {
        callFunction(params)
    }
}
