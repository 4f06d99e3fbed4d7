package com.rallato.clientapp.home

import com.rallato.clientapp.home.home.HomeFragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/rallato/getHomeFragment: hands out the home tab page, a new HomeFragment per call.
 */
class GetHomeFragmentService : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        callback?.onResult(RouterResponse.ofData(HomeFragment()))
    }
}
