/*
 * Handler shaped for an AppHomePage flow error that emits nothing, so after the failure collectors
 * get no further page from it.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.indicator.AppHomePage
import kotlinx.coroutines.flow.FlowCollector

class HomeViewModelLoadCacheData2() : suspend (FlowCollector<@JvmSuppressWildcards AppHomePage>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<@JvmSuppressWildcards AppHomePage>, e: Throwable) {
        // Cache read errors are ignored.
    }
}
