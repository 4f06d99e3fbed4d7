package com.rallato.clientapp.im

import app.im.util.IMUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/createGroupChat (isExt, personBeans): answers an Observable of the chat to open for
 * the chosen people (session id, conversation type): a new group for two or more, else the single
 * chat with the one person.
 */
class IMServiceCreateGroupChat : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val context = request.getContext() ?: return
        val beans = request.getField("personBeans") as? List<*>
        val target = IMUtil.createSendTarget(context, request.getBoolean("isExt") ?: false, beans?.filterNotNull())
        listener?.onResult(RouterResponse.success(target))
    }
}
