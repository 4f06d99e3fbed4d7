package com.rallato.clientapp.im

import app.im.util.IMUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/saveImUserInfo (userId, userName, companyId, nickName, headPortrait): writes the
 * user's new nickname and photo to their IM profile.
 */
class IMServiceSaveImUserInfo : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val userId = request.getString("userId")
        if (userId.isNullOrEmpty()) {
            listener?.onResult(RouterResponse.notFound(request))
            return
        }
        IMUtil.updateUserProfile(
            userId,
            request.getString("userName"),
            request.getString("companyId") ?: "",
            request.getString("nickName"),
            request.getString("headPortrait")
        )
        listener?.onResult(RouterResponse.success())
    }
}
