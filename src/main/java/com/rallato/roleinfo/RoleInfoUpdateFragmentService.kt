/*
 * Router handler that ignores the request and hands a new RoleUpdateFragment to the callback; with
 * a null listener it does nothing.
 */
package com.rallato.roleinfo

import com.rallato.roleinfo.fragment.RoleUpdateFragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class RoleInfoUpdateFragmentService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.of(RoleUpdateFragment()))
    }

}
