/*
 * Wraps a StringBean flow as a String flow: collect hands each downstream collector to
 * AdvUrlFlowCollector, which forwards only each bean's data.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more

import com.rallato.clientapp.common.common.api.bean.StringBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AdvUrlFlow(private val flow: Flow<StringBean>): Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(AdvUrlFlowCollector(collector))
    }

}
