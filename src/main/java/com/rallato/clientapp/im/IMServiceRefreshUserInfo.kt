/*
 * Router handler that asks IMUtil to fetch one person's IM profile again and reports success
 * without using any result of that refresh.
 */
package com.rallato.clientapp.im

import app.im.util.IMUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/refreshUserInfo (userId, mCompany): fetches the person's IM profile again.
 */
class IMServiceRefreshUserInfo : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val userId = request.getString("userId")
        // A null or empty userId answers notFound and refreshes nothing.
        if (userId.isNullOrEmpty()) {
            listener?.onResult(RouterResponse.notFound(request))
            return
        }
        // A missing mCompany is passed as an empty string.
        IMUtil.refreshPersonInfo(userId, request.getString("mCompany") ?: "")
        listener?.onResult(RouterResponse.success())
    }
}
