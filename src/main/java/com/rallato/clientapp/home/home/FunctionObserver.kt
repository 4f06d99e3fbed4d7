/*
 * Wraps a lambda that takes a nullable value as a LiveData Observer. Equality and hash come from
 * the wrapped function, so two wrappers around the same lambda count as equal.
 */
package com.rallato.clientapp.home.home

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

//Lambda转化为 Observer 对象的封装类
private class FunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T?>, FunctionAdapter {

    override fun onChanged(arg: T?) {
        function(arg)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            // Only compares with other FunctionAdapter observers; any other Observer is unequal.
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

}
