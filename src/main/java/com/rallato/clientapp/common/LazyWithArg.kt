/*
 * Creates a value once, from the argument of the first call, and caches it for all later calls.
 */
package com.rallato.clientapp.common

open class LazyWithArg<TYPE, ARG : Any>(creator: (arg: ARG) -> TYPE) {
    private var creator: ((ARG) -> TYPE)? = creator

    @Volatile
    private var value: TYPE? = null
    /**
     * This is double-checked locking on the volatile value. Arguments passed after the first
     * creation are ignored, and creator is dropped once it has run.
     */
    fun getOrCreate(arg: ARG): TYPE {
        if (value == null) {
            synchronized(this) {
                if (value == null) {
                    value = creator!!(arg)
                    creator = null
                }
            }
        }
        return value as TYPE
    }
}
