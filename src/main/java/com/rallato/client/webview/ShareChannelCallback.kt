/*
 * Share-sheet callback that both performs the share and reports its outcome. A click passes the
 * item, page data and share source to shareItem and then records optional statistics. Completion
 * reports the channel type and success flag to callbackMethod through reportShareResult.
 */
package com.rallato.client.webview

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.statistics.base.StatisticsManager
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import app.share4.ShareCallback
import app.util4.JsonUtils

internal class ShareChannelCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val elementRef: JsonElement?,
    private val callbackMethod: String?,
    private val shareContent: String,
    private val shareSource: String?,
    private val statisticsJson: String
) : ShareCallback {
    override fun onShareFinished(item: ShareChannelItem, isSuccess: Boolean) {
        // Items without a type report nothing.
        item.type?.let { type ->
            reportShareResult(owner, callbackMethod, type.toInt(), isSuccess)
        }
    }

    override fun onShareClicked(item: ShareChannelItem) {
        shareItem(
            owner,
            item,
            elementRef,
            callbackMethod,
            shareContent,
            shareSource
        )
        if (statisticsJson.isNotEmpty()) {
            // The anonymous TypeToken subclass keeps the HashMap<String, Any> generic type for
            // Gson parsing. If parsing yields null, no record is added.
            val type = object : TypeToken<HashMap<String, Any>>() {}.type
            val map = JsonUtils.fromJsonGeneric<HashMap<String, Any>>(statisticsJson, type)
            map?.let { StatisticsManager.addRecord(it, false) }
        }
    }
}
