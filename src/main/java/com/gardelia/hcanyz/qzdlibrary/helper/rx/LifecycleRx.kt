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
