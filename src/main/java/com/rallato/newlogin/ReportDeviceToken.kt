package com.rallato.newlogin

import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 上报推送的设备 token
 */
class ReportDeviceToken : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        val params = mapOf(
            "token" to request.getString("token").orEmpty(),
            "imei" to request.getString("imei").orEmpty()
        )
        // Called without a screen, so the request runs in its own scope; a failure is dropped.
        createApi().postJson("/qzd-bff-app/qzd/v1/unite/push/reportDeviceToken", params)
            .asSafeFlow(StringBean::class.java)
            .flowOn(Dispatchers.IO)
            .onEach { listener?.onResult(RouterResponse.success()) }
            .catch { }
            .launchIn(MainScope())
    }
}
