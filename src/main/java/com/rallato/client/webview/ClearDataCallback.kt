package com.rallato.client.webview

import android.content.Context
import kotlin.jvm.internal.Ref

/**
 * Calls the page callback at the current URL with a null result.
 */
internal class ClearDataCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj,
    private val urlRef: Ref.ObjectRef<String>
) : JsHandler {
    override fun handle(context: Context, payload: Any?) {
        owner.callJsCallback(urlRef.element, null)
    }
}
