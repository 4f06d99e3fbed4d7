/*
 * Ties the passed disposables to a host's lifecycle, choosing the context's fragment over its
 * activity, so they are disposed when that host is destroyed.
 */
package com.rallato.clientapp.common.common.utils

import androidx.lifecycle.Lifecycle

import app.ui4.QzdContext

import io.reactivex.disposables.Disposable

class QZDLifecycleHelper {
    companion object {
        fun bindLifecycle(obj: Any?, qzdContext: QzdContext?, vararg disposable: Disposable?) {
            var lifecycle: Lifecycle? = null

            if (qzdContext?.fragment() != null) {
                lifecycle = qzdContext.fragment()?.lifecycle
            } else {
                lifecycle = qzdContext?.activity()?.lifecycle
            }

            // If the context is null or has neither host, lifecycle stays null and nothing is
            // registered, so the caller must dispose the subscriptions.
            lifecycle?.addObserver(
                DisposeOnDestroyObserver(target = obj, disposable, lifecycle)
            )
        }
    }
}
