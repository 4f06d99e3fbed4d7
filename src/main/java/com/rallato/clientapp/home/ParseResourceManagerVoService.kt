package com.rallato.clientapp.home

import androidx.lifecycle.Lifecycle
import app.router2.createResourceHolder
import com.google.gson.JsonElement
import com.rallato.clientapp.home.bean.ResourceManagerVO
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/rallato/parseResource: turns one content record ("json") into its list item, with the
 * search key it was found by; null when the record can't be read.
 */
class ParseResourceManagerVoService : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        val item = createResourceHolder(
            request.getField("lifecycle") as? Lifecycle,
            request.getField("json") as? JsonElement,
            request.getBoolean("isCacheResource") ?: false,
            request.getString("businessSource"),
            request.getBoolean("isSearchModel") ?: false,
            request.getInt("layoutStyle")
        )
        (item as? ResourceManagerVO)?.searchKey = request.getString("searchKey")
        callback?.onResult(RouterResponse.ofData(item))
    }
}
