package com.rallato.clientapp.im

import app.im.util.IMUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/searchRecentSession (key, limit): answers an Observable of the recent conversations
 * whose name holds the key, as selectable items.
 */
class IMServiceSearchRecentSession : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val found = IMUtil.searchSessionPersons(request.getString("key"), request.getInt("limit") ?: Int.MAX_VALUE)
        listener?.onResult(RouterResponse.success(found))
    }
}
