/*
 * Starts the company-auth flow through CompanyAuthApi.startCompanyAuth with the lifecycle and auth
 * model carried by the request. The listener is never answered.
 */
package com.rallato.client.identification.open

import androidx.lifecycle.Lifecycle
import router.JsApiService
import router.UriCallback
import router.UriRequest
import com.rallato.clientapp.management.netdata.CompanyAuthApi
import com.rallato.greendao.auth.CompanyNewAuthModel

class NavigationAuthPermissionWithSkipUi : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // The auth model is read under the key "company", not "companyNewAuthModel" as in
        // AuthCommonCheckAndSkip, so callers must use this key here.
        uriRequest.context?.let { context ->
            CompanyAuthApi.startCompanyAuth(
                context = context,
                lifecycle = uriRequest.getObject(Lifecycle::class.java, "lifecycle"),
                companyNewAuthModel = uriRequest.getObject(CompanyNewAuthModel::class.java, "company")
            )
        }
    }
}
