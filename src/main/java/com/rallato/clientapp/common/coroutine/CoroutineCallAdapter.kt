/*
 * A Retrofit call adapter that turns each Call into a cold flow. When isResponse is set, the flow
 * emits the whole Response; otherwise it emits only the body. responseType is the type that
 * Retrofit converts the body to.
 */
package com.rallato.clientapp.common.coroutine

import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class CoroutineCallAdapter<T>(private val responseType: Type, private val isResponse: Boolean) : CallAdapter<T, Any> {
    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<T>): Any {
        return if (isResponse) CallResponseAdapterFlow(call) else CallAdapterFlow(call)
    }
}
