/*
 * Catches any error of a HotWord list flow and emits an empty list in its place, whatever the
 * Throwable was.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.bean.HotWord
import kotlinx.coroutines.flow.FlowCollector

class GetAllArray1Emit6 : suspend (FlowCollector<List<@JvmSuppressWildcards HotWord>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<@JvmSuppressWildcards HotWord>>, e: Throwable) {
        collector.emit(emptyList<HotWord>())
    }
}
