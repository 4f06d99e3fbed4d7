/*
 * Forwards the bridge payload to callbackMethod on the web view when it is a String. Any other
 * payload, or null, is passed on as null.
 */
package com.rallato.client.webview

import android.content.Context
import com.tencent.smtt.sdk.WebView

internal class ResultStringCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val webView: WebView,
    private val callbackMethod: String?
) : JsHandler {
    override fun handle(context: Context, payload: Any?) {
        invokeWebMethod(owner, webView, callbackMethod, payload as? String)
    }
}
