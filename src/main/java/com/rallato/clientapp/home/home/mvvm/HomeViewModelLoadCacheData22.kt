/*
 * For an AppBeanSet list flow, any error is absorbed with no emission, leaving collectors with
 * only what arrived before it.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBeanSet
import kotlinx.coroutines.flow.FlowCollector

class HomeViewModelLoadCacheData22 : suspend (FlowCollector<List<@JvmSuppressWildcards AppBeanSet>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<@JvmSuppressWildcards AppBeanSet>>, e: Throwable) {
        // Cache read errors are ignored.
    }
}
