/*
 * Broadcast receiver for the company-change action. It passes each broadcast to the analytics push
 * auto-track helper before switching on the intent action.
 */
package com.rallato.clientapp.im.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * 切换公司 广播接收器
 */
class ChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        when (intent.action) {
            "com.company.change.action" -> {

            }
        }
    }
}
