/*
 * Dispatches each received broadcast to the first listener paired with the intent's action, after
 * reporting the broadcast to the analytics tracking helper.
 */
package com.rallato.clientapp.common.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class ActionListenerReceiver : BroadcastReceiver() {
    /**
     * Must be assigned before any broadcast arrives; a missing or unmatched action invokes
     * nothing.
     */
    lateinit var listeners: List<Pair<String, (Context?, Intent?) -> Unit>>
    /**
     * Receive the broadcast and callback listener
     *
     * @param context Context
     * @param intent Intent
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        listeners.firstOrNull { it.first == intent?.action }?.second?.invoke(context, intent)
    }
}
