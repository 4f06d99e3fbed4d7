/*
 * Answers a router JS call with the current WeChat binding. The listener gets the bound nickname
 * when the wx flag is true, and null when it is false or missing.
 */
package com.rallato.newlogin

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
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

class CheckWxBind:JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val context = uriRequest.getContext() as? FragmentActivity ?: return
        LoginBaseApi.instance.checkWxBind().flowOn(Dispatchers.IO).onEach {
            listener?.onResult(RouterResponse.success(if (it.wx == true){
                it.nickname
            }else null))
        }.catch { }.launchIn(context.lifecycleScope)
    }
}
