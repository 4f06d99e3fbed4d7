/*
 * Tears down a WebView: it clears pending messages, detaches from its parent, stops loading, drops
 * clients and history, then destroys it.
 */
package app.msgqueue

import android.view.ViewGroup
import app.util4.LogUtils
import com.tencent.smtt.sdk.WebView

/**
 * 彻底销毁 WebView，释放相关资源。
 */
fun WebView.destroyWebView() {
    WebViewMessageCleaner.removeWebViewMessages()
    // Removes a cache flush queued by scheduleCacheFlush, which uses this message code.
    handler?.removeMessages(97382836)

    (parent as? ViewGroup)?.removeView(this)
    stopLoading()
    settings.javaScriptEnabled = false
    clearHistory()
    clearView()
    removeAllViewsInLayout()
    removeAllViews()
    webChromeClient = null
    webViewClient = null
    webViewClientExtension = null
    setWebChromeClientExtension(null)
    // A failure in destroy is logged and not rethrown.
    try {
        destroy()
    } catch (e: Throwable) {
        LogUtils.error("WebView.destroyDoAction", e.toString())
    }
}
