/*
 * Opens a content resource natively when a web page asks for it. The request's "paramJson" text is
 * parsed, and its "extendParam" object is converted to a ResourceManagerVO. The resource is then
 * opened from the request's fragment activity or its context, and the callback always gets
 * success, even when nothing opened.
 */
package com.rallato.clientapp.home

import app.router2.openResource
import app.ui4.QzdContext
import app.util4.JsonUtils
import com.rallato.clientapp.home.bean.ResourceManagerVO
import org.json.JSONObject
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/rallato/navigation/openNewView: a web page opens a content resource natively; the
 * resource is the "extendParam" object of the page's request ("paramJson").
 */
class NavigationOpenNewViewService : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        // The fragment activity from the "qzdContext" field is preferred, and the request's own
        // context is the fallback.
        val context = (request.getField("qzdContext") as? QzdContext)?.getFragmentActivity()
            ?: request.context()
        val extendParam = request.getString("paramJson")?.let {
            try {
                // Malformed JSON gives null instead of failing the call.
                JSONObject(it).optJSONObject("extendParam")
            } catch (e: Exception) {
                null
            }
        }
        val resource = extendParam?.let { JsonUtils.fromJson(it.toString(), ResourceManagerVO::class.java) }
        // Opening needs both a context and a parsed resource; otherwise the step is skipped.
        if (context != null && resource != null) {
            context.openResource(resource, null, null)
        }
        callback?.onResult(RouterResponse.success())
    }
}
