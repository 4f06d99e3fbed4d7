/*
 * A composable alias that hands params to BridgeCall.call, which reaches callFunction.
 */
package app.net2

import androidx.compose.runtime.Composable
import app.url2.UrlHolder

@Composable
fun cfCall(params: UrlHolder) {
    BridgeCall.call(params)
}
