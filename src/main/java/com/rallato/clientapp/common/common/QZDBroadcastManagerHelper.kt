/*
 * Extension functions that register a NetWorkStateReceiver for connectivity-change broadcasts on a
 * fragment's or activity's context. Each attaches a lifecycle observer that unregisters that
 * receiver on ON_DESTROY and then removes itself, so every call pairs one registration with one
 * cleanup.
 */
package com.rallato.clientapp.common.common

import android.content.IntentFilter
import android.net.ConnectivityManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.rallato.clientapp.vendor.utils.NetWorkStateReceiver
import com.rallato.clientapp.vendor.utils.NetWorkStateReceiver.NetWorkStateListener

/**
 * 注册广播接受接口
 */
fun Fragment.registerBroadcastReceiver(netContentListener: NetWorkStateListener?) {
    val receiver = NetWorkStateReceiver()
    val intentFilter = IntentFilter().apply {
        addAction(ConnectivityManager.CONNECTIVITY_ACTION)
    }
    requireContext().registerReceiver(receiver, intentFilter)
    // A null listener still registers the receiver and later unregisters it.
    netContentListener?.also { receiver.setNetWorkStateListener(it) }

    // Each call adds its own observer, so calling twice registers two receivers, and each is
    // removed separately on destroy.
    lifecycle.addObserver(object : GenericLifecycleObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    // requireContext() throws if the fragment is detached by the time ON_DESTROY
                    // arrives.
                    requireContext().unregisterReceiver(receiver)
                    source.lifecycle?.removeObserver(this)
                }
                else -> {}
            }
        }
    })
}

/**
 * 注册广播接受接口
 */
fun FragmentActivity.registerActivityBroadcastReceiver(netContentListener: NetWorkStateListener?) {
    val receiver = NetWorkStateReceiver()
    val intentFilter = IntentFilter().apply {
        addAction(ConnectivityManager.CONNECTIVITY_ACTION)
    }
    // The activity itself is the context here, matching the unregisterReceiver call below.
    registerReceiver(receiver, intentFilter)
    netContentListener?.also { receiver.setNetWorkStateListener(it) }

    lifecycle.addObserver(object : GenericLifecycleObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    unregisterReceiver(receiver)
                    source.lifecycle?.removeObserver(this)
                }
                else -> {}
            }
        }
    })
}
