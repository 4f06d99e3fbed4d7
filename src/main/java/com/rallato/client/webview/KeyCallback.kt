/*
 * Answers a bridge call by invoking callbackMethod on the web view with the constant JSON
 * {"key":"1"}, whatever the payload was.
 */
package com.rallato.client.webview

import android.content.Context
import com.tencent.smtt.sdk.WebView

internal class KeyCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val webView: WebView,
    private val callbackMethod: String?
) : JsHandler {
    override fun handle(context: Context, payload: Any?) {
        invokeWebMethod(owner, webView, callbackMethod, "{\"key\":\"1\"}")
    }
}
