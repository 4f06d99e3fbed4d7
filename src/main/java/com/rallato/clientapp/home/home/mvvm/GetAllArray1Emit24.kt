/*
 * On any error from an AppBeanSet list flow, emits one empty list so collectors receive a value
 * instead of the exception.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBeanSet
import kotlinx.coroutines.flow.FlowCollector

class GetAllArray1Emit24 : suspend (FlowCollector<List<@JvmSuppressWildcards AppBeanSet>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<@JvmSuppressWildcards AppBeanSet>>, e: Throwable) {
        collector.emit(emptyList<AppBeanSet>())
    }
}
