/*
 * Ignores the bridge payload and sends the fixed JSON {"needReload":1} to the page callback urlRef
 * through owner.callJsCallback.
 */
package com.rallato.client.webview

import android.content.Context

/**
 * Asks the page function [urlRef] to reload.
 */
internal class ReloadPageCallback(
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
