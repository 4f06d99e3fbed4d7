/*
 * Answers a router call by returning a new SelectAndSearchHeadFragment as success data. A new
 * instance is made on every call, and nothing is returned if no listener is given.
 */
package com.rallato.clientapp.org

import com.rallato.clientapp.org.select.SelectAndSearchHeadFragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * <pre>
 *     desc   : 获取搜索选择联系人界面
 * </pre>
 */
class GetSelectAndSearchHeadFragment : JsApiService {
    override fun call(uriRerquest: UriRequest, listener: UriCallback?) {
        listener?.onComplete(RouterResponse.successWithData(SelectAndSearchHeadFragment() ))
    }
}
