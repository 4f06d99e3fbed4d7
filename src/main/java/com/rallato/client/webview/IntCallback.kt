/*
 * Calls showShareChannels with the channelType fixed at construction. The bridge payload is
 * ignored.
 */
package com.rallato.client.webview

import android.content.Context

internal class IntCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val channelType: Int
) : JsHandler {
    override fun handle(context: Context, payload: Any?) {
        showShareChannels(owner, context, channelType)
    }
}
