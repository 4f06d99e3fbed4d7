/*
 * Lifecycle observer that, on ON_DESTROY, unregisters the stored receiver through the fragment's
 * context and then removes itself, so the cleanup runs once per observer.
 */
package com.rallato.clientapp.common.common

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

@SuppressLint("RestrictedApi")
class AllReceiverUnregisterObserver : GenericLifecycleObserver {
    lateinit var fragment: Fragment
    lateinit var receiver: AllListenerReceiver

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                // requireContext() throws if the fragment is no longer attached at this point.
                fragment.requireContext().unregisterReceiver(receiver)
                source.lifecycle?.removeObserver(this)
            }
            else -> {}
        }
    }
}
