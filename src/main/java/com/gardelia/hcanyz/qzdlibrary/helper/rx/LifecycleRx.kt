package com.gardelia.hcanyz.qzdlibrary.helper.rx

import androidx.lifecycle.Lifecycle
import com.rallato.clientapp.common.common.utils.DisposeOnDestroyObserver
import io.reactivex.disposables.Disposable

/**
 * Disposes this subscription when [lifecycle] reaches ON_DESTROY.
 */
fun Disposable.bindToLifecycle(lifecycle: Lifecycle): Disposable {
    lifecycle.addObserver(DisposeOnDestroyObserver(null, arrayOf(this), lifecycle))
    return this
}

// The same as [bindToLifecycle], under the names other callers use.

fun Disposable.bindLifecycle(lifecycle: Lifecycle): Disposable = bindToLifecycle(lifecycle)

fun Disposable.autoDispose(lifecycle: Lifecycle): Disposable = bindToLifecycle(lifecycle)

fun Disposable.bindDisposable(lifecycle: Lifecycle): Disposable = bindToLifecycle(lifecycle)
