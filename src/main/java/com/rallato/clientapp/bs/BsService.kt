/*
 * Router service that opens web view screens by action name: a plain web activity (also for a
 * missing or empty action), a page chosen by type, a horizontal-screen page, or an optimized-load
 * page. Each branch reads its parameters from the request, launches the screen with the request's
 * context and reports success; unknown actions get a not-found response. Without a context it
 * returns at once and the listener is never called.
 */
package com.rallato.clientapp.bs

import com.rallato.clientapp.container.webold.BaseWebViewActivity
import com.rallato.clientapp.container.webold.HorizontalScreenWebViewActivity
import com.rallato.clientapp.container.webold.OptimizeLoadWebViewActivity
import app.router3.ResultCode
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class BsService : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val context = request.getContext() ?: return
        // A null action maps to "", so it falls into the openWebView branch.
        when (request.getAction() ?: "") {

            "openWebView", "" -> {
                val title = request.getString("title")
                val url = request.getString("url") ?: ""
                // The key read here is "isOpenScal"; a request sending "isOpenScale" leaves this
                // false.
                val isOpenScale = request.getBoolean("isOpenScal") ?: false
                val isForceIgnoreReceivedTitle = request.getBoolean("isForceIgnoreReceivedTitle") ?: false
                val linkType = request.getString("linkType")
                val avoidTop = request.getInt("avoidTop") ?: 0
                with(BaseWebViewActivity) { context.startWebActivity(url, title, isForceIgnoreReceivedTitle, isOpenScale, linkType, avoidTop) }
                listener?.onResult(RouterResponse.success()) ?: Unit
            }
            "openByType" -> {
                val type = request.getInt("type")
                val title = request.getString("title")
                val data = request.getString("data")
                // type is the only required parameter in this branch; without it the listener gets
                // PARAM_ERROR and no screen opens.
                if (null == type) {
                    listener?.onResult(RouterResponse(ResultCode.PARAM_ERROR, Throwable(("缺少Type参数")))) ?: Unit
                    return
                }
                with(BaseWebViewActivity) { context.startWithType(type, data, title, false, false) }
                listener?.onResult(RouterResponse.success()) ?: Unit
            }
            "openNewView" -> {
                val url = request.getString("url") ?: ""
                HorizontalScreenWebViewActivity.startNewHorizontalScreenWebActivity(context, url)
                listener?.onResult(RouterResponse.success()) ?: Unit
            }
            "openOptimizeLoadWebView" -> {
                val url = request.getString("url") ?: ""
                val title = request.getString("title")
                OptimizeLoadWebViewActivity.startOptimizeLoadWebViewEntityActivity(context, url, title)
                listener?.onResult(RouterResponse.success()) ?: Unit
            }
            else -> listener?.onResult(RouterResponse.notFound(request)) ?: Unit
        }
    }
}
