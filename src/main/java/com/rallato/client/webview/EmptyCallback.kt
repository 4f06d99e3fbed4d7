/*
 * Bridge handler that ignores context and payload and calls callbackMethod on the given web view
 * with no argument, through invokeWebMethod.
 */
package com.rallato.client.webview

import android.content.Context
import com.tencent.smtt.sdk.WebView

internal class EmptyCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val webView: WebView,
    private val callbackMethod: String?
) : JsHandler {
    override fun handle(context: Context, payload: Any?) {
        invokeWebMethod(owner, webView, callbackMethod, null)
    }
}
