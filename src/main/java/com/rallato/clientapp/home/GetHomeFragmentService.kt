package com.rallato.clientapp.home

import com.rallato.clientapp.home.home.HomeFragment2
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/rallato/getHomeFragment: hands out the home tab page, a new HomeFragment2 per call.
 */
class GetHomeFragmentService : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        callback?.onResult(RouterResponse.ofData(HomeFragment2()))
    }
}
