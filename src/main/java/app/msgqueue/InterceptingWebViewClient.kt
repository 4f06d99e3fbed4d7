/*
 * Adds cache interception to CustomWebViewClient: each resource request goes to
 * WebCacheInterceptor, and final stops subclasses from replacing it.
 */
package app.msgqueue

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import web.template.WebCacheInterceptor

open class InterceptingWebViewClient : CustomWebViewClient() {

    final override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        return WebCacheInterceptor.shouldInterceptRequest(view, request)
    }
}
