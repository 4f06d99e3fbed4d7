/*
 * Opens the developer options page from the router request's context, then reports success to the
 * caller.
 */
package com.rallato.clientapp.me

import android.content.Intent
import com.rallato.clientapp.me.setting.MeSettingDeveloperActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * 开发者选项页面 module 接口服务
 */
class NavigationToDeveloperService : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        val context = request.getContext()
        // With no context, nothing is started and the callback is never invoked.
        context?.let {
            val intent = Intent(context, MeSettingDeveloperActivity::class.java)
            context.startActivity(intent)
            callback?.onResult(RouterResponse.success())
        }
    }
}
