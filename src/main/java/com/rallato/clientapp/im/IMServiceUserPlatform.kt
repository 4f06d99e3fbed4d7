package com.rallato.clientapp.im

import app.im.util.IMUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/getUserPlatform (identifier, companyId): answers an Observable of the person's
 * platform type from their IM profile (-1 when either id is missing).
 */
class IMServiceUserPlatform : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.success(IMUtil.getPersonStateCount(request.getString("identifier"), request.getString("companyId"))))
    }
}
