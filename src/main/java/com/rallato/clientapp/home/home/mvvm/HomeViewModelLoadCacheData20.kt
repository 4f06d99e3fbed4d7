/*
 * Swallows any Throwable from an AppBean list flow without emitting, so collectors get no list
 * rather than an exception.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import kotlinx.coroutines.flow.FlowCollector

class HomeViewModelLoadCacheData20 : suspend (FlowCollector<List<@JvmSuppressWildcards AppBean>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<@JvmSuppressWildcards AppBean>>, e: Throwable) {
        // Cache read errors are ignored.
    }
}
