/*
 * Hands a new MeHomeFragment to the router caller as response data, building a separate instance
 * on each call.
 */
package com.rallato.clientapp.me

import com.rallato.clientapp.me.mvvm.MeHomeFragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * 传递我的首页 fragment 实现
 */
class GetMeHomeFragmentService : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        // No fragment is built when the callback is null.
        callback?.onResult(
            RouterResponse.ofData(MeHomeFragment())
        )
    }
}
