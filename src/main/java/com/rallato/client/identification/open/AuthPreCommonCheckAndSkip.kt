/*
 * Guards a company action through CompanyAuthApi.guardCompanyAction and reduces its two outcomes
 * to a number. The pre-auth callback answers 0 and the has-auth callback answers 1, both as
 * success responses, so the caller must branch on the data, not on success.
 */
package com.rallato.client.identification.open

import androidx.lifecycle.Lifecycle
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import com.rallato.clientapp.management.netdata.CompanyAuthApi

class AuthPreCommonCheckAndSkip : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // The permission flag is read under "isHasPermission", a different key from the one
        // AuthCommonCheckAndSkip reads. It defaults to true, and businessSource may pass on as
        // null.
        uriRequest.context?.let { context ->
            CompanyAuthApi.guardCompanyAction(
                context = context,
                lifecycle = uriRequest.getObject(Lifecycle::class.java, "lifecycle"),
                isHasPermission = uriRequest.getBoolean("isHasPermission") ?: true,
                title = uriRequest.getString("title") ?: "",
                businessSource = uriRequest.getString("businessSource"),
                companyPreAuthCallBack = {
                    //异常返回0
                    listener?.onResult(result = RouterResponse.success(data = 0))
                },
                companyHasAuthCallBack = {
                    // 成功返回1
                    listener?.onResult(result = RouterResponse.success(data = 1))
                }
            )
        }
    }
}
