/*
 * Does the same as CallAdapterFlow, but emits the whole Retrofit Response instead of only its
 * body. The collector can read the status and headers, and a successful response with a null body
 * is emitted instead of failing. Each collection clones the call and runs it with a blocking
 * execute. A non-success status still fails with HttpException. Cancelling the coroutine cancels
 * the clone through CallResponseCancelHandler.
 */
package com.rallato.clientapp.common.coroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

internal class CallResponseAdapterFlow<T>(private val originalCall: Call<T>) : AbstractFlow<Response<T>>() {

    override suspend fun collectSafely(collector: FlowCollector<Response<T>>) {
        // Each collection runs on its own clone of the original call
        val call = originalCall.clone()
        val response = suspendCancellableCoroutine<Response<T>> { continuation ->
            // Cancel the in-flight call when the coroutine is cancelled
            continuation.invokeOnCancellation(CallResponseCancelHandler(call))
            if (continuation.isCancelled) {
                return@suspendCancellableCoroutine
            }
            try {
                val result = call.execute()
                // Do not resume a continuation that was cancelled meanwhile
                if (!continuation.isCancelled) {
                    if (result.isSuccessful) {
                        // The response is passed on as it is; the body is not checked for null.
                        continuation.resume(result)
                    } else {
                        continuation.resumeWithException(HttpException(result))
                    }
                }
            } catch (t: Exception) {
                continuation.resumeWithException(t)
            }
        }
        collector.emit(response)
    }


    private class CallResponseCancelHandler(private val call: Call<*>) : (Throwable?) -> Unit {
        override fun invoke(cause: Throwable?) {
            call.cancel()
        }
    }
}
