package com.rallato.newlogin

import com.rallato.newlogin.impl.LoginApiProviderImpl
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 获取账号接口的 LoginApi 实现
 */
class GetLoginApiProvider : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.success(LoginApiProviderImpl))
    }
}
