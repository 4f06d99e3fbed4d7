/*
 * Cache helpers. handleUrlOpen reports whether a cached template exists and turns off the open
 * progress bar when it does. scheduleCacheFlush resumes TemplateCacheManager 2.5 seconds later.
 */
package app.msgqueue

import android.content.Context
import android.os.Message
import com.ixvavik.h5.cache.TemplateCacheManager
import com.rallato.client.webview.X5WebView
import com.tencent.smtt.sdk.WebView
import web.template.WebCacheInterceptor

// 消息类型：延迟恢复缓存拦截
private const val MSG_FLUSH_CACHE = 97382836

/**
 * 判断是否可以从缓存读取，并控制当前 WebView 的进度条
 */
fun WebCacheInterceptor.handleUrlOpen(
    context: Context,
    url: String?,
    webView: X5WebView?
): Boolean {
    // A null or empty url gives false without a lookup.
    val hasTemplate = if (url.isNullOrEmpty()) false else hasCachedTemplate(context, url)

    if (hasTemplate && webView != null) {
        webView.setOpenProgress(false)
    }

    return hasTemplate
}

/**
 * 调度缓存恢复
 */
fun WebView.scheduleCacheFlush() {
    // With no handler, as when the view is not attached, nothing is scheduled.
    val h = handler ?: return
    // Removing first keeps one pending flush; repeated calls push it back a further 2500 ms.
    h.removeMessages(MSG_FLUSH_CACHE)

    val msg = Message.obtain(h) {
        flushCache()
    }
    msg.what = MSG_FLUSH_CACHE
    h.sendMessageDelayed(msg, 2500L)
}

private fun flushCache() {
    TemplateCacheManager.resume()
}
