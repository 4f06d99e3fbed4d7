/*
 * Maps each save response to its data string, emitting one value for each upstream StringBean in
 * order.
 */
package com.rallato.clientapp.home.newservices.preview

import com.rallato.clientapp.common.common.api.bean.StringBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SaveResultFlow(private val flow: Flow<StringBean>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect { collector.emit(it.data) }
    }
}
