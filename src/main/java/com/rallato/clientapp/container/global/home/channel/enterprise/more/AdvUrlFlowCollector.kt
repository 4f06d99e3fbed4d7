/*
 * Adapter collector: each StringBean emitted upstream is passed to the wrapped String collector as
 * just its data value.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more

import com.rallato.clientapp.common.common.api.bean.StringBean
import kotlinx.coroutines.flow.FlowCollector

class AdvUrlFlowCollector(private val collector: FlowCollector<String>) : FlowCollector<StringBean> {
    override suspend fun emit(value: StringBean) {
        collector.emit(value.data)
    }
}
