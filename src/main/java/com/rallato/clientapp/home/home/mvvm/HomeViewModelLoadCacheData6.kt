/*
 * Error handler for a flow of String lists; it neither emits nor rethrows, whatever the Throwable
 * is.
 */
package com.rallato.clientapp.home.home.mvvm

import kotlinx.coroutines.flow.FlowCollector

class HomeViewModelLoadCacheData6 : suspend (FlowCollector<List<@JvmSuppressWildcards String>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<@JvmSuppressWildcards String>>, e: Throwable) {
        // Cache read errors are ignored.
    }
}
