/*
 * Reads the data array from the request, converts it with Gson into a list of CollectBid and
 * returns that list in a success response.
 */
package com.rallato.clientapp.search

import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.container.global.home.channel.bean.CollectBid
import app.util4.JsonUtils
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * 把传入的招标采购数据转换成CollectBid列表返回
 */
class CsTranslateBidService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        val dataText = request.getData(JsonArray::class.java, "data")
        // The anonymous TypeToken subclass keeps the List<CollectBid> element type that erasure
        // would otherwise lose, so Gson builds CollectBid objects for each element.
        val translatedData = JsonUtils.gson().fromJson<List<CollectBid>>(dataText, object : TypeToken<List<CollectBid>>() {}.type)
        listener?.onResult(RouterResponse.success(translatedData))
    }
}
