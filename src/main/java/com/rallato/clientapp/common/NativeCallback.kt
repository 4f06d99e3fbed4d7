/*
 * Interface receiving a method name with an optional string of parameters.
 */
package com.rallato.clientapp.common

interface NativeCallback {
    fun invokeMethod(methodName: String, params: String?)
}
