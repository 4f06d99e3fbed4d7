/*
 * Replaces any error with one empty AppBean list sent to the collector; the throwable is not
 * inspected.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import kotlinx.coroutines.flow.FlowCollector

// list为空的接口失败处理
class GetAllEmptyAppsHandlerEighteen {
    suspend operator fun invoke(collector: FlowCollector<List<AppBean>>, e: Throwable) {
        collector.emit(emptyList())
    }
}
