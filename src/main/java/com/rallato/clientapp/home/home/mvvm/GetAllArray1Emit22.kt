/*
 * Handles a failed AppBean list flow by emitting a single empty list; the Throwable is never
 * inspected, so every error type gets the same result.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import kotlinx.coroutines.flow.FlowCollector

class GetAllArray1Emit22 : suspend (FlowCollector<List<@JvmSuppressWildcards AppBean>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<@JvmSuppressWildcards AppBean>>, e: Throwable) {
        val list = emptyList<AppBean>()
        collector.emit(list)
    }
}
