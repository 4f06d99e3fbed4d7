/*
 * Parses the whole "data" array into CollectStandard items in one Gson call, calls
 * markContent(null) on each, and returns the list as a success.
 */
package com.rallato.clientapp.search

import app.util4.JsonUtils
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.container.global.home.channel.bean.CollectStandard
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsTranslateStandardService : JsApiService {
    class StandardListType : TypeToken<List<CollectStandard?>>()

    @Suppress("UNCHECKED_CAST")
    override fun call(request: UriRequest, listener: UriCallback?) {
        val rawData = request.get(JsonArray::class.java, "data")
        /**
         * Unlike the per-element services, one malformed element makes this single parse throw
         * instead of being skipped.
         */
        val list = JsonUtils.instance.gson()
            .fromJson<List<CollectStandard>>(rawData, StandardListType().type)
        list.forEach {
            it.markContent(null)
        }
        listener?.onResult(RouterResponse.success(list))
    }
}
