package com.rallato.client.webview

import android.content.Context

/**
 * A pending page callback kept by the JavaScript bridge under a key until its event arrives.
 */
interface JsHandler {
    fun handle(context: Context, payload: Any? = null)
}
