/*
 * Unbinds WeChat through LoginBaseApi when the request's context is a FragmentActivity. The call
 * runs on the IO dispatcher and is collected on the activity's lifecycleScope, so it is cancelled
 * when the activity is destroyed. Each emitted value reports success and shows a success toast.
 */
package com.rallato.newlogin

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import app.util4.ToastUtils

import com.rallato.vendor.soslogin.api.LoginBaseApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 微信解绑JsService
 */
class UnbindWxService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // Any other context skips the unbind, and the listener is never called.
        val activity = uriRequest.getContext() as? FragmentActivity
        if (activity != null) {
            LoginBaseApi.instance.unbindWx()
                .flowOn(Dispatchers.IO)
                .onEach {
                    listener?.onComplete(RouterResponse.success())
                    ToastUtils.showShortToastIfNotEmpty(activity, "解绑成功")
                }
                .catch {
                    // On failure only the toast is shown, and the listener gets no response.
                    ToastUtils.showShortToastIfNotEmpty(activity, "解绑失败")
                }
                .launchIn(activity.lifecycleScope)
        }
    }
}
