/*
 * Answers a router call with the cooperation partner images, queried from a new MeDataSourceImpl
 * and wrapped as response data.
 */
package com.rallato.clientapp.me

import com.rallato.clientapp.me.presenter.MeDataSourceImpl
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * 返回合作伙伴数据的接口服务
 */
class CooperationPartnersService : JsApiService {
    override fun call(uriRequest: UriRequest, uriCallback: UriCallback?) {
        // With a null callback the safe call skips its argument, so no query runs.
        uriCallback?.onResult(
            RouterResponse.ofData(MeDataSourceImpl().queryCooperationPartnersImg())
        )
    }
}
