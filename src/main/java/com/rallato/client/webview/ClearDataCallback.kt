/*
 * Ignores the bridge payload and invokes the page callback named by urlRef through
 * owner.callJsCallback with a null argument.
 */
package com.rallato.client.webview

import android.content.Context

internal class ClearDataCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val urlRef: String?
) : JsHandler {
    override fun handle(context: Context, payload: Any?) {
        owner.callJsCallback(urlRef, null)
    }
}
