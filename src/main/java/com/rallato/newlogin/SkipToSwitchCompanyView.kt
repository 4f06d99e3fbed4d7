package com.rallato.newlogin

import com.rallato.extra.SwitchCompanyActivity

import jsapi.JsApiService
import jsapi.UriCallback
import jsapi.UriRequest

/**
 *@Description 企业进入切换企业页面
 */
class SkipToSwitchCompanyView : JsApiService {
    /**
     * The callback is never completed here; opening the page needs a non-null context.
     */
    override fun call(request: UriRequest, callback: UriCallback?) {
        request.getContext()?.let {
            SwitchCompanyActivity.start(it)
        }
    }
}
