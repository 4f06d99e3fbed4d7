package com.rallato.clientapp.common.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class AllListenerReceiver : BroadcastReceiver() {
    /**
     * The listener must be set before any broadcast arrives, or onReceive throws.
     */
    lateinit var listener: (Context?, Intent?) -> Unit
    /**
     * Receive the broadcast and callback listener
     *
     * @param context Context
     * @param intent Intent
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // The analytics hook runs before the listener sees the broadcast.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        listener(context, intent)
    }
}
