/*
 * Opens the feedback screen from the request's context and then reports success. With a null
 * context, neither happens.
 */
package com.rallato.clientapp.me

import app.common.FeedbackNavigator
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class NavigationToReportService : JsApiService {
    override fun call(uriRequst: UriRequest, listener: UriCallback?) {
        uriRequst.getContext()?.let {
            FeedbackNavigator.navigate(it)
            listener?.onResult(RouterResponse.success())
        }
    }
}
