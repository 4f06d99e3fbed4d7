/*
 * Tells the H5 page in an X5WebView whether its hosting activity is shown or hidden. Lifecycle
 * events of the activity arrive through onStateChanged, while application-wide activity callbacks
 * registered in init count pauses of other activities into pausedCount. ON_STOP raises pausedCount
 * and reports state 0. ON_RESUME reports state 1 only when pausedCount is above zero, then resets
 * it. Both use viewType 1 when a JsVisibleFragment tagged "JsVisibleFragment" is attached, and 0
 * otherwise. Every report first probes the page and is sent only if the probe answers "1".
 */
package com.rallato.client.webview.visible

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.debug.UrlConfig
import com.rallato.client.webview.X5WebView
import java.lang.ref.WeakReference
import org.json.JSONObject

class JsVisibleObserver constructor(private val activity: FragmentActivity, private val webView: X5WebView) :
    LifecycleEventObserver {
    /**
     * Used only for identity comparison inside the app-wide callbacks.
     */
    private val activityRef = WeakReference<Activity>(activity)
    /**
     * Example: first ON_RESUME after creation sees 0 and sends nothing; after one ON_STOP it is 1,
     * so the next ON_RESUME sends state 1.
     */
    private var pausedCount = 0

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {
            // 检测是否在应用内部发生了页面切换
            if (activity != activityRef.get()) {
                // Counts any other activity in the application, not only ones opened from this
                // activity.
                pausedCount += 1
            }
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // Pauses and destruction of other activities are ignored here; only this activity's
            // destruction detaches the callbacks.
            if (activity == activityRef.get()) {
                unregisterActivityCallbacks()
            }
        }
    }

    /**
     * Calls the page function with no argument, and only when the async result is exactly "1"
     * calls it again with JSON such as {"state":1,"viewType":0}. For any other result the page
     * gets nothing.
     */
    private fun notifyAppearState(state: Int, viewType: Int) {
        webView.execJsAsync("QZDJS_webviewAppearState", null) { result ->
            when (result) {
                "1" -> {
                    // 通知H5
                    val json = JSONObject()
                    json.put("state", state)
                    json.put("viewType", viewType)
                    val jsCall = json.toString()
                    webView.execJs("QZDJS_webviewAppearState", jsCall)
                    if (UrlConfig.isTrackingDisabled()) {
                        activity.hashCode()
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * The callbacks stay registered until ON_DESTROY or this activity's own destruction.
     */
    init {
        // 注册Activity生命周期回调
        activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Activity变为前台可见
                if (pausedCount > 0) {
                    // 应使用supportFragmentManager
                    val jsVisibleFragment =
                        activity.supportFragmentManager.findFragmentByTag("JsVisibleFragment")
                            .run { this as? JsVisibleFragment }
                    // Removing the fragment means later resumes report viewType 0 unless it is
                    // added again. Allowing state loss lets the removal run even after state was
                    // saved.
                    if (null != jsVisibleFragment) {
                        notifyAppearState(1, 1)
                        activity.supportFragmentManager.beginTransaction()
                            .remove(jsVisibleFragment)
                            .commitAllowingStateLoss()
                    } else {
                        notifyAppearState(1, 0)
                    }
                }
                // Reset whether or not a report was sent.
                pausedCount = 0
            }

            Lifecycle.Event.ON_STOP -> {
                // Activity不可见
                pausedCount += 1
                // Unlike ON_RESUME, this lookup leaves the fragment in place.
                val jsVisibleFragment =
                    activity.supportFragmentManager.findFragmentByTag("JsVisibleFragment")
                        .run { this as? JsVisibleFragment }
                if (null == jsVisibleFragment) {
                    notifyAppearState(0, 0)
                } else {
                    notifyAppearState(0, 1)
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Activity被销毁
                unregisterActivityCallbacks()
            }

            else -> {}
        }
    }

    /**
     * Ignores pausedCount and the fragment, always sending viewType 0.
     */
    fun notifyVisible() {
        notifyAppearState(1, 0)
    }

    fun notifyInvisible() {
        notifyAppearState(0, 0)
    }

    /**
     * 取消注册Activity生命周期回调
     */
    private fun unregisterActivityCallbacks() {
        activity.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }
}
