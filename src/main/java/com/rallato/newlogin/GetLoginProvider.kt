package com.rallato.newlogin

import com.rallato.newlogin.impl.LoginStateProviderImpl
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 获取登录状态的 LoginProvider 实现
 */
class GetLoginProvider : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.success(LoginStateProviderImpl))
    }
}
