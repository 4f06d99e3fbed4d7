package com.rallato.client.webview

import com.tencent.smtt.sdk.ValueCallback

/**
 * A web view that can call a JavaScript function of its page.
 */
interface JsExecutor {
    /** Calls `function(paramString)` (or `function()` when [paramString] is null) in the page. */
    fun execJs(function: String, paramString: String?, valueCallback: ValueCallback<String>? = null)

    /** Asks the page whether `window` holds [propName]; the callback gets 1 or 0. */
    fun execJsAsync(propName: String, callback: String?, valueCallback: ValueCallback<String>?)
}
