package com.rallato.clientapp.im

import app.im.util.IMUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/getGroupQrCode (groupId): answers an Observable of the group's QR code with the
 * group's details, as JSON.
 */
class IMServiceGroupQrCode : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val groupId = request.getString("groupId")
        if (groupId.isNullOrEmpty()) {
            listener?.onResult(RouterResponse.notFound(request))
            return
        }
        listener?.onResult(RouterResponse.success(IMUtil.getGroupQrCode(groupId)))
    }
}
