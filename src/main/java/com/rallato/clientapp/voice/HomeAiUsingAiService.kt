/*
 * Tells the listener whether the home AI fragment's voice is active. If the context is not a
 * FragmentActivity or no fragment is found by its class-name tag, it answers success(false).
 */
package com.rallato.clientapp.voice

import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.voice.home.HomeAiFragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * 查询首页AI是否正在使用的Service，未找到AI界面时返回false
 */
class HomeAiUsingAiService : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val activity = request.getContext() as? FragmentActivity
        if (activity != null) {
            val supportFragmentManager = activity.supportFragmentManager
            val homeAiFragment =
                supportFragmentManager.findFragmentByTag(HomeAiFragment::class.java.name) as? HomeAiFragment
            if (homeAiFragment != null) {
                listener?.onResult(RouterResponse.success(homeAiFragment.isVoiceActive()))
                // Returning here keeps the default false from being sent as a second result.
                return
            }
        }
        listener?.onResult(RouterResponse.success(false))
    }

}
