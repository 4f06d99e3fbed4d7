/*
 * Sends the fixed JSON {"needReload":1} to the page callback urlRef through owner.callJsCallback.
 * The payload passed to handle is not used.
 */
package com.rallato.client.webview

import android.content.Context

internal class ReloadPageWithDataCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val urlRef: String?
) : JsHandler {
    override fun handle(context: Context, payload: Any?) {
        owner.callJsCallback(
            urlRef,
            "{\"needReload\":1}"
        )
    }
}
