package com.rallato.clientapp.im

import app.im.util.IMUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/searchRecentContact (key, onlyCurCompany, limit): answers an Observable of the people
 * of the recent single chats whose name holds the key.
 */
class IMServiceSearchRecentContact : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val found = IMUtil.searchPersonsByKey(
            request.getString("key"),
            request.getBoolean("onlyCurCompany") ?: false,
            request.getInt("limit") ?: Int.MAX_VALUE
        )
        listener?.onResult(RouterResponse.success(found))
    }
}
