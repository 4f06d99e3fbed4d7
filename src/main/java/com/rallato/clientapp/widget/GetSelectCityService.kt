/*
 * Answers every request, whatever its path, with a success response that carries the
 * CitySelectActivity class instead of launching it.
 */
package com.rallato.clientapp.widget

import com.rallato.clientapp.widget.cityselector.CitySelectActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * 返回城市选择页面的类
 */
class GetSelectCityService : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.success(CitySelectActivity::class.java))
    }
}
