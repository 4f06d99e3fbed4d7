/*
 * Adapts a Kotlin function to an RxJava Consumer by forwarding each accepted item to it.
 */
package com.rallato.clientapp.me.mvvm

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T : Any>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = function(t)
}
