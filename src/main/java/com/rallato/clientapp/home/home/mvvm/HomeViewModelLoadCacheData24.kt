/*
 * Absorbs any error from a flow of nullable DeepSeekBean and emits nothing, so not even null is
 * sent after the failure.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.deepseek.DeepSeekBean
import kotlinx.coroutines.flow.FlowCollector

class HomeViewModelLoadCacheData24 : suspend (FlowCollector<@JvmSuppressWildcards DeepSeekBean?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<@JvmSuppressWildcards DeepSeekBean?>, e: Throwable) {
        // Cache read errors are ignored.
    }
}
