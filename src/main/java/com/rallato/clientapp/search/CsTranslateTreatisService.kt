/*
 * Parses the request's "data" array into a list of CollectTreatisBean in one Gson call and returns
 * it unchanged as a success.
 */
package com.rallato.clientapp.search

import app.util4.JsonUtils
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.container.global.home.channel.bean.CollectTreatisBean
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsTranslateTreatisService : JsApiService {
    /**
     * The TypeToken subclass keeps the generic list type, which is otherwise erased at runtime, so
     * Gson knows to build CollectTreatisBean items.
     */
    class TreatisListType : TypeToken<List<CollectTreatisBean?>>()

    @Suppress("UNCHECKED_CAST")
    override fun call(request: UriRequest, listener: UriCallback?) {
        val rawData = request.get(JsonArray::class.java, "data")
        val list = JsonUtils.instance.gson()
            .fromJson<List<CollectTreatisBean>>(rawData, TreatisListType().type)
        listener?.onResult(RouterResponse.success(list))
    }
}
