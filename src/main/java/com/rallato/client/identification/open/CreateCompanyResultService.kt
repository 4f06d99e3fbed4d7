/*
 * Opens the company-auth result screen for the id in the request and never answers the listener.
 */
package com.rallato.client.identification.open

import app.analytics.route.openCompanyAuthResult
import router.JsApiService
import router.UriCallback
import router.UriRequest

class CreateCompanyResultService : JsApiService {
    /**
     * 企业结果入口
     * 从请求中读取 id 与 resultType，resultType 缺省为 AUTH_RESULT_FRAGMENT
     */
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // With no context nothing opens; a missing id passes on as null.
        uriRequest.context?.let { context ->
            context.openCompanyAuthResult(
                id = uriRequest.getString("id"),
                resultType = uriRequest.getString("resultType") ?: "AUTH_RESULT_FRAGMENT"
            )
        }
    }
}
