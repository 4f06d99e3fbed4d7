/*
 * Opens the feedback page from the request's context, forwards its path extra, then reports
 * success.
 */
package com.rallato.clientapp.me

import app.router5.openFeedback
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * 跳转到意见反馈页面 module 接口服务
 */
class NavigationToFeedbackService : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        val context = request.getContext()
        // A null context skips both the navigation and the callback.
        context?.let {
            openFeedback(context, request.getStringExtra("path"))
            callback?.onResult(RouterResponse.success())
        }
    }
}
