/*
 * Stores the isMountState flag through setMounted, treating an absent flag as false. It then
 * passes the same flag to the home AI fragment's setLayoutVisible when that fragment is attached.
 * Contexts that are not a FragmentActivity skip both steps, and the listener is never called.
 */
package com.rallato.clientapp.voice

import home.aibutton.setMounted
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.voice.home.HomeAiFragment
import router.JsApiService
import router.UriCallback
import router.UriRequest

/**
 * HomeAiButton的装载样式（装载于首页的底部、还是浮动在其他业务页面的样式）
 */
class HomeAiBtnMountStateService : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val context = uriRequest.getContext()
        val activity: FragmentActivity? = context as? FragmentActivity
        if (activity != null) {
            val isMountState = uriRequest.getBoolean("isMountState") ?: false
            setMounted(isMountState)

            val homeAiFragment =
                activity.supportFragmentManager.findFragmentByTag(HomeAiFragment::class.java.name) as? HomeAiFragment
            if (homeAiFragment != null) {
                homeAiFragment.setLayoutVisible(isMountState)
            }
        }
    }

}
