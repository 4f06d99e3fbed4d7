/*
 * Share callback without statistics or a share source. A click hands the item and page data to
 * shareItem. Completion reports the numeric channel type and success to callbackMethod, skipping
 * items whose type is null.
 */
package com.rallato.client.webview

import com.google.gson.JsonElement
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import app.share4.ShareCallback

internal class ShareResultCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val elementRef: JsonElement?,
    private val callbackMethod: String?,
    private val shareContent: String
) : ShareCallback {
    override fun onShareFinished(item: ShareChannelItem, isSuccess: Boolean) {
        item.type?.let { type ->
            reportShareResult(owner, callbackMethod, type.toInt(), isSuccess)
        }
    }

    override fun onShareClicked(item: ShareChannelItem) {
        shareItem(owner, item, elementRef, callbackMethod, shareContent)
    }
}
