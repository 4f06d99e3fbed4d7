/*
 * Reads the finish, clean-data, report and clear-action options from a router request and starts
 * login with them.
 */
package com.rallato.newlogin

import android.util.ArrayMap

import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class ToLogin : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // Without a context, neither login nor the listener is called.
        uriRequest.getContext()?.let {
            val isFinish = uriRequest.getBoolean("isFinish") ?: false
            val isCleanData = uriRequest.getBoolean("isCleanData") ?: false
            // A report value that is not an ArrayMap becomes null instead of failing.
            val report = uriRequest.getField("report") as? ArrayMap<String, String>
            // Missing flags default to false, but this one defaults to true, like launchLogin.
            // homeTabPosition keeps -1.
            val isNeedClearAction = uriRequest.getBoolean("isNeedClearAction") ?: true
            launchLogin(it, report, isFinish, isCleanData, isNeedClearAction = isNeedClearAction)
            listener?.onComplete(RouterResponse.success())
        }
    }
}
