/*
 * Disposes a fixed set of Rx subscriptions once the observed lifecycle reaches ON_DESTROY, then
 * unregisters itself. QZDLifecycleHelper creates it and attaches it to a fragment or activity
 * lifecycle.
 */
package com.rallato.clientapp.common.common.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import io.reactivex.disposables.Disposable

class DisposeOnDestroyObserver(
    private val target: Any?,
    private val disposables: Array<out Disposable?>,
    private val lifecycle: Lifecycle
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            disposables.forEach { disposable ->
                if (disposable != null && !disposable.isDisposed) {
                    disposable.dispose()
                }
            }
            // Unregistering after destroy keeps the lifecycle from holding this observer any
            // longer.
            lifecycle.removeObserver(this)
        }
    }
}
