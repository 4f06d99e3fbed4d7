package com.rallato.clientapp.qiyukf

import app.util4.JsonUtils
import app.util4.dialPhone
import com.rallato.clientapp.qiyukf.bean.CallCustomPhoneParam
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/qiyukefu/callPhone (params: the expert's CallCustomPhoneParam as JSON, lifecycle):
 * opens the dialer on the expert's phone number, followed by the extension when there is one.
 */
class CallCustomerPhone : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val context = request.getContext() ?: return
        val param = request.getString("params")?.let { JsonUtils.fromJson(it, CallCustomPhoneParam::class.java) }
        val phone = param?.cusTelephone
        if (phone.isNullOrEmpty()) {
            listener?.onResult(RouterResponse.error("no phone number"))
            return
        }
        context.dialPhone(if (param.extensionNo.isNullOrEmpty()) phone else "$phone,${param.extensionNo}")
        listener?.onResult(RouterResponse.success())
    }
}
