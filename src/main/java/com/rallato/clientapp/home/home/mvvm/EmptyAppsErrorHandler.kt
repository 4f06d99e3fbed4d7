/*
 * Replaces any error with one empty string list sent to the collector; the throwable is not
 * inspected.
 */
package com.rallato.clientapp.home.home.mvvm

import kotlinx.coroutines.flow.FlowCollector

// list为空的接口失败处理
class EmptyAppsErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<List<String>>, e: Throwable) {
        collector.emit(emptyList())
    }
}
