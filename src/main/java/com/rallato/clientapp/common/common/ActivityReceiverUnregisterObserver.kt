/*
 * Lifecycle observer that, when its owner reaches ON_DESTROY, unregisters the stored receiver from
 * the activity and then removes itself from the lifecycle; every other event is ignored.
 */
package com.rallato.clientapp.common.common

import android.annotation.SuppressLint

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

@SuppressLint("RestrictedApi")
class ActivityReceiverUnregisterObserver : GenericLifecycleObserver {
    /**
     * Both fields must be assigned before ON_DESTROY, or reading them throws.
     */
    lateinit var activity: FragmentActivity
    lateinit var receiver: ActivityListenerReceiver

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                activity.unregisterReceiver(receiver)
                source.lifecycle?.removeObserver(this)
            }
            else -> {}
        }
    }
}
