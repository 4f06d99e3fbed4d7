/*
 * Extensions that tie an RxJava subscription's life to a CompositeDisposable or to a Lifecycle.
 * Every one returns the receiver, so it can be chained straight after subscribe and the result
 * still kept.
 */
@file:JvmName("RxKt")

package com.gardelia.hcanyz.qzdlibrary.helper.rx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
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
    // If either argument is null, nothing is added and nothing is disposed.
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

/**
 * The extension has the same JVM signature as the two-argument addDisposable above,
 * addDisposable(Disposable, CompositeDisposable), so it needs another JVM name to compile.
 */
@JvmName("addDisposableTo")
fun Disposable.addDisposable(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)

fun Disposable.disposeWith(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)

fun Disposable.sign(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)

/**
 * This is an ordinary extension function named to. It is not Kotlin's infix to that builds a Pair.
 */
fun Disposable.to(compositeDisposable: CompositeDisposable): Disposable = addTo(compositeDisposable)

/**
 * Disposes this subscription when [lifecycle] reaches ON_DESTROY.
 */
fun Disposable.bindTo(lifecycle: Lifecycle): Disposable {
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // The observer removes itself before disposing, so it acts only once and the
                // lifecycle stops holding the subscription.
                source.lifecycle.removeObserver(this)
                dispose()
            }
        }
    })
    return this
}

/**
 * The overload is picked by the argument's type: a Lifecycle means dispose at ON_DESTROY, and a
 * CompositeDisposable means join that container.
 */
fun Disposable.addTo(lifecycle: Lifecycle): Disposable = bindTo(lifecycle)
