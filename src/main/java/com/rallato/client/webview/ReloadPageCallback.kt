package com.rallato.client.webview

import android.content.Context
import kotlin.jvm.internal.Ref

/**
 * Reads the URL through a shared reference when the handler runs, so a later update to it is seen.
 */
internal class ReloadPageCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj,
    private val urlRef: Ref.ObjectRef<String>
) : JsHandler {
    override fun handle(context: Context, payload: Any?) {
        owner.callJsCallback(
            urlRef.element,
            "{\"needReload\":1}"
        )
    }
}
