/*
 * Turns each element of the "data" JSON array into a GlobalSearchReportItemBean with the collect
 * card type and a page order, and returns the list as a success.
 */
package com.rallato.clientapp.search

import app.search.channel.SearchTab
import app.util4.JsonUtils
import com.google.gson.JsonArray
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsTranslateReportService : JsApiService {
    @Suppress("UNCHECKED_CAST")
    override fun call(request: UriRequest, listener: UriCallback?) {
        // A missing "data" array throws here, before the listener is called.
        val rawData = request.get(JsonArray::class.java, "data")!!
        var index = 0
        val list = rawData.mapNotNull {
            try {
                JsonUtils.instance.gson()
                    .fromJson(it, GlobalSearchReportItemBean::class.java)
                    .apply {
                        cardType = SearchTab.COLLECT
                        pageOrder = ++index
                    }
            } catch (e: Exception) {
                // A failing element becomes null and mapNotNull drops it, so the result can be
                // shorter than the input.
                null
            }
        }
        listener?.onResult(RouterResponse.success(list))
    }
}
