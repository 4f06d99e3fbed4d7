package com.rallato.clientapp.home

import androidx.lifecycle.Lifecycle
import app.router2.createResourceHolder
import com.google.gson.JsonParser
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/rallato/cacheResource: a web page asks for the content record ("json") to be cached
 * for the page's lifecycle.
 */
class CacheResourceService : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        val json = request.getString("json")
        val element = json?.let {
            try {
                JsonParser.parseString(it)
            } catch (e: Exception) {
                null
            }
        }
        val item = createResourceHolder(
            request.getField("lifecycle") as? Lifecycle, element, true, null, false, null
        )
        callback?.onResult(RouterResponse.ofData(item))
    }
}
