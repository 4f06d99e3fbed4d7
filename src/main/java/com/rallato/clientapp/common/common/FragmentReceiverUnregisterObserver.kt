/*
 * Lifecycle observer that, once its owner reaches ON_DESTROY, unregisters a single-listener
 * receiver from LocalBroadcastManager via the fragment's context and stops observing; earlier
 * events pass through untouched.
 */
package com.rallato.clientapp.common.common

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

@SuppressLint("RestrictedApi")
class FragmentReceiverUnregisterObserver : GenericLifecycleObserver {
    /**
     * Both fields must be assigned before ON_DESTROY; requireContext() below also throws if the
     * fragment is detached by then.
     */
    lateinit var fragment: Fragment
    lateinit var receiver: FragmentListenerReceiver

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                LocalBroadcastManager.getInstance(fragment.requireContext()).unregisterReceiver(receiver)
                source.lifecycle?.removeObserver(this)
            }
            else -> {}
        }
    }
}
