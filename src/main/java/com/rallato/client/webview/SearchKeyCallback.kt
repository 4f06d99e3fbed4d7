/*
 * Wraps a String payload as {"searchKey": ...} and passes it to callbackMethod on the web view.
 * Non-String or null payloads produce no call.
 */
package com.rallato.client.webview

import android.content.Context
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

internal class SearchKeyCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val webView: WebView,
    private val callbackMethod: String?
) : JsHandler {
    override fun handle(context: Context, payload: Any?) {
        val searchKey = payload as? String ?: return
        // JSONObject.quote escapes and quotes the key, so a payload of a"b becomes
        // {"searchKey":"a\"b"}.
        invokeWebMethod(
            owner, webView, callbackMethod, "{\"searchKey\":" + JSONObject.quote(searchKey) + "}"
        )
    }
}
