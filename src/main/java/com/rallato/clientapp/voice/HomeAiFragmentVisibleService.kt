/*
 * Shows or hides the home AI fragment based on request flags. isFirstScreen and jumpUrl are kept
 * as tags on the window's decor view, so later calls that leave them out reuse the last values.
 * The fragment is shown only when show is true, the screen is not the first, clearUrl is false and
 * a URL is known. An attached fragment has its URL updated; otherwise a new one is added under
 * android.R.id.content. In every other case an attached fragment is hidden, and all commits run at
 * once, allowing state loss.
 */
package com.rallato.clientapp.voice

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.voice.home.HomeAiFragment
import com.tencent.mars.xlog.Log
import router.JsApiService
import router.UriCallback
import router.UriRequest

/**
 * 首页Ai按钮针对业务页面的显示隐藏的JsApiService
 */
class HomeAiFragmentVisibleService : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val context = uriRequest.getContext()
        val activity: FragmentActivity? = context as? FragmentActivity
        if (activity != null) {
            val supportFragmentManager = activity.supportFragmentManager
            val homeAiFragment =
                supportFragmentManager.findFragmentByTag(HomeAiFragment::class.java.name) as? HomeAiFragment

            // Show counts only when it is explicitly true; false or absent leads to the hide
            // branch.
            val show = uriRequest.getBoolean("show") == true
            val clearUrl = uriRequest.getBoolean("clearUrl") ?: false
            var jumpUrl: String? = uriRequest.getString("jumpUrl")
            val isFirstScreen = uriRequest.getBoolean("isFirstScreen")
            //实际是否第一屏
            val actualIsFirstScreen = if (isFirstScreen != null) {
                activity.window.decorView.setTag(R.id.id_home_ai_btn_first_screen, isFirstScreen)
                isFirstScreen
            } else {
                activity.window.decorView.getTag(R.id.id_home_ai_btn_first_screen) as? Boolean
                    ?: false
            }

            //实际点击启动动画后，自动跳转的界面
            if (jumpUrl.isNullOrBlank()) {
                jumpUrl =
                    activity.window.decorView.getTag(R.id.id_home_ai_btn_action_url) as? String
            } else {
                activity.window.decorView.setTag(R.id.id_home_ai_btn_action_url, jumpUrl)
            }

            Log.d("HomeAiFragmentVisibleService", "showHomeAiFragment params:${uriRequest.getParams()}")

            // Clearing removes the stored URL for later calls only. jumpUrl stays set for this
            // call, but the clearUrl check below still sends it to the hide branch.
            if (clearUrl) {
                activity.window.decorView.setTag(R.id.id_home_ai_btn_action_url, null)
            }

            if (show && !actualIsFirstScreen && !clearUrl) { //需要展示Ai输入框
                // With no URL known, nothing is shown, and an attached fragment is not hidden
                // either.
                if (jumpUrl.isNullOrBlank()) {
                    return
                }

                if (homeAiFragment != null) {
                    homeAiFragment.setUrl(jumpUrl)
                    // Queued transactions are run first, so the immediate commit works on the
                    // fragment manager's current state.
                    supportFragmentManager.executePendingTransactions()

                    val beginTransaction = activity.supportFragmentManager.beginTransaction()
                    beginTransaction.show(homeAiFragment)
                    beginTransaction.commitNowAllowingStateLoss()
                } else {
                    Log.d("HomeAiFragmentVisibleService", "--- commit new HomeAiFragment ---")
                    supportFragmentManager.executePendingTransactions()

                    val beginTransaction = activity.supportFragmentManager.beginTransaction()
                    // The new fragment gets its URL in the "url" argument. Its class-name tag is
                    // the one every lookup in these services uses.
                    val target = HomeAiFragment()
                    target.apply {
                        arguments = bundleOf("url" to jumpUrl)
                    }
                    beginTransaction.add(android.R.id.content, target, HomeAiFragment::class.java.name)
                    beginTransaction.commitNowAllowingStateLoss()
                }
            } else { //需要关闭Ai输入框
                // Hiding leaves the fragment attached, so a later show reuses it and only sets its
                // URL.
                if (homeAiFragment != null) {
                    Log.d("HomeAiFragmentVisibleService", "--- remove HomeAiFragment ---")
                    supportFragmentManager.executePendingTransactions()
                    val beginTransaction = supportFragmentManager.beginTransaction()
                    beginTransaction.hide(homeAiFragment)
                    beginTransaction.commitNowAllowingStateLoss()
                }
            }
        }

    }
}
