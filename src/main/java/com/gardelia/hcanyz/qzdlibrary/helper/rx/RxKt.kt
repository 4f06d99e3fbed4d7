@file:JvmName("RxKt")

package com.gardelia.hcanyz.qzdlibrary.helper.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Adds this subscription to [compositeDisposable], so it is disposed together with it.
 */
fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.add(this)
    return this
}

/**
 * Adds [disposable] to [compositeDisposable] when both are given.
 */
fun addDisposable(disposable: Disposable?, compositeDisposable: CompositeDisposable?) {
    if (disposable != null && compositeDisposable != null) {
        compositeDisposable.add(disposable)
    }
}
