/*
 * Opens the bind-company screen, prefilled from the request, and sends no reply to the listener.
 */
package com.rallato.client.identification.open

import android.util.ArrayMap
import app.analytics.route.openBindCompany
import router.JsApiService
import router.UriCallback
import router.UriRequest

class SkipToBindCompanyView : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        // The request's "unifiedCreditCode" feeds initCreditCode. The string fields may be null,
        // and reportParameterMap is null unless the entry is an ArrayMap.
        request.context?.let { context ->
            context.openBindCompany(
                initCreditCode = request.getString("unifiedCreditCode"),
                companyName = request.getString("companyName"),
                reportParameterMap = request.getAny(key = "reportParameterMap") as? ArrayMap<String, String>,
                pageName = request.getString("pageName"),
                pageUrl = request.getString("pageUrl")
            )
        }
    }
}
