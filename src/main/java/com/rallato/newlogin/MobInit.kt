package com.rallato.newlogin

import com.rallato.login.onekey.OneKeyPreVerifier
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 未登录时预取号，为本机号码一键登录做准备
 */
class MobInit : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        OneKeyPreVerifier.startPreVerify()
        listener?.onResult(RouterResponse.success())
    }
}
