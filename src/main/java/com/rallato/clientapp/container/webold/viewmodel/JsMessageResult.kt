/*
 * A call to a page method: its name and a params string.
 */
package com.rallato.clientapp.container.webold.viewmodel

data class JsMessageResult(val methodName: String, val params: String) : WebViewEvent {
    override fun toString(): String = "Result(methodName=$methodName, params=$params)"
}
