/*
 * Finds the home AI fragment by its class-name tag. If showAnim is true, it stops voice input; if
 * showAnim is false or absent, it cancels it. When the context is not a FragmentActivity or no
 * such fragment is attached, nothing happens and the listener is never called.
 */
package com.rallato.clientapp.voice

import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.voice.home.HomeAiFragment
import router.JsApiService
import router.UriCallback
import router.UriRequest

/**
 * 首页启动AI输入框波形动画Service
 */
class HomeAiAnimateService : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val activity = request.getContext() as? FragmentActivity
        if (activity != null) {
            val supportFragmentManager = activity.supportFragmentManager
            val homeAiFragment =
                supportFragmentManager.findFragmentByTag(HomeAiFragment::class.java.name) as? HomeAiFragment
            
            if (homeAiFragment != null) {
                val showAnim = request.getBoolean("showAnim")
                if (showAnim == true) {
                    homeAiFragment.stopVoice()
                } else {
                    homeAiFragment.cancelVoice()
                }
            }
        }
    }
}
