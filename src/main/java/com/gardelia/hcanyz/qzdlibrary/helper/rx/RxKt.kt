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

// The same as [addTo], under the names other callers use.

fun Disposable.addToCompositeDisposable(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)

fun Disposable.addToComposite(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)

fun Disposable.addToDisposables(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)

fun Disposable.addSubscribe(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)

fun Disposable.bindTo(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)

fun Disposable.disposeWith(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)

fun Disposable.sign(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)

fun Disposable.to(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)
