/*
 * Builds list items from a list of content records. Each element of the "jsonArray" field goes
 * through createResourceHolder with options shared across the request, and only non-null holders
 * are kept. The callback gets the list, which is empty when the field is missing or not Iterable.
 */
package com.rallato.clientapp.home

import androidx.lifecycle.Lifecycle
import app.router2.createResourceHolder
import com.google.gson.JsonElement
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/rallato/parseArrayResource: turns a list of content records ("jsonArray") into list
 * items; records that can't be read are left out.
 */
class ParseArrayResourceManagerVoService : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        val lifecycle = request.getField("lifecycle") as? Lifecycle
        // Missing boolean options default to false.
        val isCacheResource = request.getBoolean("isCacheResource") ?: false
        val businessSource = request.getString("businessSource")
        val isSearchModel = request.getBoolean("isSearchModel") ?: false
        val layoutStyle = request.getInt("layoutStyle")
        // A field that is not Iterable becomes null, so no records are processed.
        val records = request.getField("jsonArray") as? Iterable<*>
        val items = mutableListOf<HolderMetaDataProvider>()
        // An element that is not a JsonElement is passed as null, and null results are dropped, so
        // the output can be shorter than the input.
        records?.forEach { element ->
            createResourceHolder(
                lifecycle, element as? JsonElement, isCacheResource, businessSource, isSearchModel, layoutStyle
            )?.let { items.add(it) }
        }
        callback?.onResult(RouterResponse.ofData(items))
    }
}
