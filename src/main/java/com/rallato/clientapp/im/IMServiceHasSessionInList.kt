package com.rallato.clientapp.im

import api.QimSdk
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/hasSessionInList (userId): whether a single chat with the user is among the
 * loaded conversations.
 */
class IMServiceHasSessionInList : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val userId = request.getString("userId") ?: ""
        val has = userId.isNotEmpty() && QimSdk.sessionApi.getSessionInRecentList("c2c_$userId") != null
        listener?.onResult(RouterResponse.success(has))
    }
}
