/*
 * Bridges a router request to the company-auth check. It reads the lifecycle, the auth model and
 * two options from the request and hands them to CompanyAuthApi.checkCompanyAuth. Each value that
 * check's success callback delivers goes back to the listener as a success response.
 */
package com.rallato.client.identification.open

import androidx.lifecycle.Lifecycle
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import com.rallato.clientapp.management.netdata.CompanyAuthApi
import com.rallato.greendao.auth.CompanyNewAuthModel

class AuthCommonCheckAndSkip : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // Without a context nothing runs and the listener is never answered. An absent
        // isHasPerssion counts as true and an absent title as empty.
        uriRequest.context?.let { context ->
            CompanyAuthApi.checkCompanyAuth(
                context = context,
                lifecycle = uriRequest.getObject(Lifecycle::class.java, "lifecycle"),
                companyNewAuthModel = uriRequest.getObject(
                    clazz = CompanyNewAuthModel::class.java,
                    key = "companyNewAuthModel"
                ),
                isHasPerssion = uriRequest.getBoolean("isHasPerssion") ?: true,
                title = uriRequest.getString("title") ?: "",
                companyHasAuthCallBack = {
                    listener?.onResult(result = RouterResponse.success(data = it))
                }
            )
        }
    }
}
