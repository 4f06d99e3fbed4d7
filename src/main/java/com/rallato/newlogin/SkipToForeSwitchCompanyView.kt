/*
 * Handles a router call for a user whom isNewUser flags and whose real name is blank. For that
 * user it starts a forced company switch on the IO dispatcher and logs any error. The listener is
 * told success in every branch at once, without waiting for the switch to finish.
 */
package com.rallato.newlogin

import com.rallato.login.repository.CompanyRepository
import com.rallato.newlogin.impl.LoginStateProviderImpl
import com.tencent.mars.xlog.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn

import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 跳转到切换公司View-强制切换企业
 */
class SkipToForeSwitchCompanyView : JsApiService {


    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val isLogin = LoginStateProviderImpl.isNewUser()
        if (isLogin && LoginStateProviderImpl.getUserRealName().isBlank()) {
            // Without a context the switch is skipped, yet success is still reported below.
            uriRequest.getContext()?.let {
                // The flow is collected in a new MainScope that is not kept, so the collection is
                // tied to no screen's lifecycle. It uses the application context.
                CompanyRepository()
                    .forceSwitchCompany(it.applicationContext)
                    .flowOn(Dispatchers.IO)
                    .catch { error ->
                        Log.e(
                            "SkipToForeSwitchCompanyView",
                            "skipToForeSwitchCompanyView error:${error.message}"
                        )
                    }
                    .launchIn(MainScope())
            }
            listener?.onComplete(RouterResponse.success())
        } else {
            listener?.onComplete(RouterResponse.success())
        }
    }
}
