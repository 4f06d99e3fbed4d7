/*
 * Opens the company-auth screen with options taken from the request and sends no reply to the
 * listener.
 */
package com.rallato.client.identification.open

import android.util.ArrayMap
import app.analytics.route.openCompanyAuth
import router.JsApiService
import router.UriCallback
import router.UriRequest

/**
 * 入口 跳转创建企业页面
 */
class CreateAndCertificationCompanyActivity: JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // Both flags default to false, and the two strings may pass on as null. reportParameterMap
        // becomes null when it is absent or not an ArrayMap, because the cast is a safe one.
        uriRequest.context?.let { context ->
            context.openCompanyAuth(
                isUpdate = uriRequest.getBoolean("isUpdate") ?: false,
                unifiedCreditCode = uriRequest.getString("unifiedCreditCode"),
                isFromOrder = uriRequest.getBoolean("isFromOrder") ?: false,
                searchKey = uriRequest.getString("searchKey"),
                reportParameterMap = uriRequest.getAny(key = "reportParameterMap") as? ArrayMap<String, String>
            )
        }
    }
}
