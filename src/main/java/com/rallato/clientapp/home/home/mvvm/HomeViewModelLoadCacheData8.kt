/*
 * Stops a HotWord list flow's error from reaching collectors, emitting no list in its place and
 * ignoring the Throwable's type.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.bean.HotWord
import kotlinx.coroutines.flow.FlowCollector

class HomeViewModelLoadCacheData8 : suspend (FlowCollector<List<@JvmSuppressWildcards HotWord>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<@JvmSuppressWildcards HotWord>>, e: Throwable) {
        // Cache read errors are ignored.
    }
}
