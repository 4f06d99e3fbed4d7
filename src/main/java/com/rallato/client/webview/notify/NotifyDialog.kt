/*
 * Shows a centered card that asks the user to turn on notifications, built from a JSON string
 * passed in the launching intent's "data" extra. onCreate wraps a NotifyLayout in a full-size
 * FrameLayout, parses the JSON, hands it to the layout and wires up its close and confirm views.
 * If permission is already held, the confirm handler finishes at once. Otherwise it starts a
 * permission request whose fallback opens system settings through openNotificationSettings. An
 * analytics event is reported once per onCreate for the show, and another on every confirm click,
 * each copying optional fields out of the JSON.
 */
package com.rallato.client.webview.notify

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import app.util.hasNotificationPermission
import app.util.requestNotificationPermission
import com.rallato.clientapp.base.BaseRudenessActivity
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import org.json.JSONObject

class NotifyDialog : BaseRudenessActivity() {
    /**
     * Parsed copy of the intent's JSON, assigned in onCreate before any listener can fire, so the
     * click handlers can read it.
     */
    private lateinit var params:JSONObject
    private lateinit var layout:NotifyLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getStringExtra("data")
        layout = NotifyLayout(this)
        val cons = FrameLayout(this)
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the card keeps its own measured size and
        // sits centered inside a frame that fills the window.
        val params = FrameLayout.LayoutParams(-1,-1)
        val layoutParams = FrameLayout.LayoutParams(-2, -2)
        layoutParams.gravity = Gravity.CENTER
        layout.layoutParams = layoutParams
        cons.addView(layout)
        cons.layoutParams = params
        setContentView(cons)
        // Stretches the window to the whole screen so the frame, and with it the centered card,
        // covers it.
        window.setLayout(-1,-1)
        this.params = JSONObject(data)
        layout.bindData(this.params)
        layout.closedView.setOnClickListener { finish() }
        layout.btnConfirm.setOnClickListener {
            if (hasNotificationPermission(this)){
                finish()
            }else{
                // openNotificationSettings also ends in finish(), so both callbacks passed here
                // close the dialog.
                requestNotificationPermission(
                    this,
                    failureTask = { openNotificationSettings() },
                    reject = { finish() }
                )
            }
            //神策上报
            val event = SC_EVENT_00079()
            event.moduleName = "APP开启通知引导弹窗"
            event.buttonName = "开启通知"
            // optString returns an empty string, never null, for a missing key, so each let always
            // runs and a missing field sets the event property to empty text; when the whole
            // object is absent the properties keep their defaults.
            this.params.optJSONObject("analyticsClickData")?.let { data ->
                data.optString("pageTitle").let { event.pageTitle = it }
                data.optString("otherMsg").let { event.otherMsg = it }
                data.optString("track_sign").let { event.track_sign = it }
                data.optString("requirement_id").let { event.requirement_id = it }
            }
            // Reported on every click, right after the permission flow has only been started, so
            // it records the tap rather than the outcome.
            SensorsTracker.report(event)
        }
        //神策上报
        val event = SC_EVENT_00078()
        event.moduleName = "APP开启通知引导弹窗"
        this.params.optJSONObject("analyticsShowData")?.let { data ->
            data.optString("pageTitle").let { event.pageTitle = it }
            data.optString("otherMsg").let { event.otherMsg = it }
            data.optString("track_sign").let { event.track_sign = it }
            data.optString("requirement_id").let { event.requirement_id = it }
        }
        // Runs on each onCreate, so a recreated activity reports the show event again.
        SensorsTracker.report(event)
    }

    private fun openNotificationSettings() {
        // If the notification settings screen is missing, startActivity throws and the app
        // details screen is opened instead.
        try {
            startActivity(Intent().apply {
                // 直接跳转到通知设置页面
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("android.provider.extra.APP_PACKAGE", packageName)
                putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                putExtra("app_package", packageName)
                putExtra("app_uid", applicationInfo.uid)
            })
        } catch (e: Exception) {
            // 如果直接跳转失败,则跳转到应用详情页面
            startActivity(Intent().apply {
                // Only the fallback intent carries FLAG_ACTIVITY_NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                data = Uri.fromParts("package", packageName, null)
            })
        }
        // Closes the dialog once a settings screen has been launched.
        finish()
    }
}
