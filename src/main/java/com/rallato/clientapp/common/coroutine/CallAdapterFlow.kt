/*
 * Wraps a Retrofit call as a cold flow that emits exactly one value per collection: the response
 * body. The blocking execute runs inside a cancellable suspension. A non-success status resumes
 * with HttpException, and any exception from execute is rethrown to the collector.
 * CallCancelHandler ties coroutine cancellation to cancelling the cloned call.
 */
package com.rallato.clientapp.common.coroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.HttpException

internal class CallAdapterFlow<T>(private val originalCall: Call<T>) : AbstractFlow<T>() {

    override suspend fun collectSafely(collector: FlowCollector<T>) {
        // Each collection runs on its own clone of the original call
        val call = originalCall.clone()
        val response = suspendCancellableCoroutine<T> { continuation ->
            // Cancel the in-flight call when the coroutine is cancelled
            continuation.invokeOnCancellation(CallCancelHandler(call))
            // Returning without resuming is allowed here, because the coroutine has already been
            // cancelled.
            if (continuation.isCancelled) {
                return@suspendCancellableCoroutine
            }
            try {
                // execute is synchronous and blocks the collecting thread until the response
                // arrives.
                val result = call.execute()
                // Do not resume a continuation that was cancelled meanwhile
                if (!continuation.isCancelled) {
                    if (result.isSuccessful) {
                        // A successful response with a null body throws NullPointerException here;
                        // the catch below passes it to the collector.
                        continuation.resume(result.body()!!)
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


    /**
     * This handler is registered through invokeOnCancellation and only cancels the call; it
     * ignores the cause.
     */
    private class CallCancelHandler(private val call: Call<*>) : (Throwable?) -> Unit {
        override fun invoke(cause: Throwable?) {
            call.cancel()
        }
    }
}
