package com.rallato.newlogin

import app.util4.ToastUtils
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 强制退出登录：提示原因，清除登录数据并打开登录页
 */
class ForeLogout : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        val context = request.getContext() ?: return
        ToastUtils.showLongToast(context, request.getString("reason").orEmpty())
        launchLogin(context, isNeedCleanData = true)
        listener?.onResult(RouterResponse.success())
    }
}
