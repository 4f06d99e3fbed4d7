/*
 * Router service that opens the file-reading screen, passing each request parameter to
 * startReadFileActivity with fixed fallbacks for missing values, then reports success. Without a
 * context it reports failure and launches nothing.
 */
package com.rallato.clientapp.bs

import com.rallato.readfile.startReadFileActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class BsReadFileService : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // The elvis to Unit keeps the expression Unit when listener is null, so the early return
        // type-checks either way.
        val context = uriRequest.getContext() ?: return listener?.onResult(RouterResponse.failure()) ?: Unit
        // Fallbacks: url empty, needToShowUnknownView and isSharedToEmail true, the other flags
        // false; rightImageRes and the string extras may stay null.
        startReadFileActivity(
            context,
            uriRequest.getString("url") ?: "",
            uriRequest.getString("shareEmailTitle"),
            uriRequest.getString("titleName"),
            uriRequest.getString("orgFileName"),
            uriRequest.getString("fileName"),
            uriRequest.getBoolean("needToDownLoad") ?: false,
            uriRequest.getBoolean("needToShowUnknownView") ?: true,
            uriRequest.getString("messageId"),
            uriRequest.getBoolean("fromIm") ?: false,
            uriRequest.getInt("rightImageRes"),
            uriRequest.getBoolean("isQzdNotification") ?: false,
            uriRequest.getBoolean("isSharedToEmail") ?: true,
            uriRequest.getBoolean("isNeedToReport") ?: false,
            uriRequest.getString("format")
        )
        listener?.onResult(RouterResponse.success()) ?: Unit
    }
}
