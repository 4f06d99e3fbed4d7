package com.rallato.client.webview

import android.content.Context
import kotlin.jvm.internal.Ref

/**
 * Behaves the same as ReloadPageCallback: it asks the page to reload at the referenced URL.
 */
internal class ReloadPageWithDataCallback(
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
