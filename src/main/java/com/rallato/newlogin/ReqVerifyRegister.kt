package com.rallato.newlogin

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.util4.ToastUtils
import com.rallato.vendor.soslogin.api.LoginBaseApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.ApiException
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 校验手机号的账号状态；可用时回调成功，否则提示服务端原因
 * (-120: the number has no account yet, so it is free to take; -121: an account already uses it)
 */
class ReqVerifyRegister : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        val context = request.getContext() ?: return
        val phone = request.getString("phone").orEmpty()
        val scope = (context as? LifecycleOwner)?.lifecycleScope ?: MainScope()
        LoginBaseApi.getAccountStatus(phone)
            .flowOn(Dispatchers.IO)
            .onEach { listener?.onResult(RouterResponse.success()) }
            .catch {
                if ((it as? ApiException)?.code == -120) {
                    listener?.onResult(RouterResponse.success())
                    return@catch
                }
                val message = (it as? ApiException)?.msg ?: "校验失败"
                ToastUtils.showShortToastIfNotEmpty(context, message)
                listener?.onResult(RouterResponse.error(message))
            }
            .launchIn(scope)
    }
}
