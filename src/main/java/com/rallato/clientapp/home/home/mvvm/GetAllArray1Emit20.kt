/*
 * Error fallback for a flow of AppBean lists: any Throwable is swallowed and one empty list is
 * emitted instead of the failure.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import kotlinx.coroutines.flow.FlowCollector

class GetAllArray1Emit20 : suspend (FlowCollector<List<@JvmSuppressWildcards AppBean>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<@JvmSuppressWildcards AppBean>>, e: Throwable) {
        val list = emptyList<AppBean>()
        collector.emit(list)
    }
}
