/*
 * Opens the switch-company screen from the request's context. The callback is never invoked.
 */
package com.rallato.newlogin

import com.rallato.extra.SwitchCompanyActivity

import router.JsApiService
import router.UriCallback
import router.UriRequest

/**
 *@Description 企业进入切换企业页面
 */
class SkipToSwitchCompanyView : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        request.getContext()?.let {
            SwitchCompanyActivity.start(it)
        }
    }
}
