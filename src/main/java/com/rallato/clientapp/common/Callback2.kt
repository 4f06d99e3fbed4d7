package com.rallato.clientapp.common

/**
 * A single no-argument completion callback.
 */
interface Callback2 {
    fun onDone()
}
