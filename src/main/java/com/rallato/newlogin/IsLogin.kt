package com.rallato.newlogin

import com.rallato.newlogin.impl.LoginStateProviderImpl
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 是否已登录，结果为 Boolean
 */
class IsLogin : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.success(LoginStateProviderImpl.isLoggedIn()))
    }
}
