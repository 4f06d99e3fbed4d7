/*
 * Absorbs a HomeConfig flow error without emitting a default config, so collectors keep only
 * values sent before the failure.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.bean.HomeConfig
import kotlinx.coroutines.flow.FlowCollector

class HomeViewModelLoadCacheData4() : suspend (FlowCollector<@JvmSuppressWildcards HomeConfig>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<@JvmSuppressWildcards HomeConfig>, e: Throwable) {
        // Cache read errors are ignored.
    }
}
