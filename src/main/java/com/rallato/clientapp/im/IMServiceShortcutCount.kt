/*
 * Router handler that sets the launcher icon badge to the requested count through the application
 * context.
 */
package com.rallato.clientapp.im

import os.BadgeUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/shortcutCount (count): shows the count on the launcher icon.
 */
class IMServiceShortcutCount : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        // Without a context the badge is unchanged and nothing is answered.
        val context = request.getContext() ?: return
        // A missing count clears the badge to 0.
        BadgeUtil.setBadgeCount(context.applicationContext, request.getInt("count") ?: 0)
        listener?.onResult(RouterResponse.success())
    }
}
