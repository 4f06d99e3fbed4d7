/*
 * Parses each element of the request's "data" JSON array into a GlobalSearchTechResult marked as
 * collected, and returns the list to the listener as a success.
 */
package com.rallato.clientapp.search

import app.util4.JsonUtils
import com.google.gson.JsonArray
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTechResult
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsTranslateIndustryService : JsApiService {
    @Suppress("UNCHECKED_CAST")
    override fun call(request: UriRequest, listener: UriCallback?) {
        val rawData = request.get(JsonArray::class.java, "data")
        var index = 0
        val list = rawData!!.mapNotNull {
            try {
                JsonUtils.instance.gson()
                    .fromJson(it, GlobalSearchTechResult::class.java).apply {
                        isCollect = true
                        // Numbering starts at 1 and counts only elements that parse. For example,
                        // [ok, bad, ok] gets orders 1 and 2.
                        pageOrder = ++index
                    }
            } catch (e: Exception) {
                null
            }
        }
        listener?.onResult(RouterResponse.success(list))
    }
}
