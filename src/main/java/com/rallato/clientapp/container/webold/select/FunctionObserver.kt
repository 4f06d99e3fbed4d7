/*
 * Adapts a Kotlin function into a LiveData Observer that forwards each changed value to that
 * function, and exposes the function as its delegate.
 */
package com.rallato.clientapp.container.webold.select

import androidx.lifecycle.Observer

internal class FunctionObserver(private val function: (obj: Any?) -> Unit) : Observer<Any?>,
    kotlin.jvm.internal.FunctionAdapter {
    /**
     * Equality and the hash both rest on the wrapped function, so two wrappers around one lambda
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> ||other !is kotlin.jvm.internal.FunctionAdapter) {
            return false
        }
        return getFunctionDelegate() == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(obj: Any?) {
        function.invoke(obj)
    }
}
