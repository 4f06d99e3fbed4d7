/*
 * Unwraps the home-application response by forwarding the data of each upstream wrapper to the
 * collector, one emission per wrapper and in the same order.
 */
package com.rallato.clientapp.home.newservices.preview

import com.rallato.clientapp.home.newservices.bean.ServicesHomeApplicationBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HomeApplicationFlow(
    private val flow: Flow<ServicesHomeApplicationBean.ServicesHomeContainerBeanWrapper>
) : Flow<ServicesHomeApplicationBean> {
    override suspend fun collect(collector: FlowCollector<ServicesHomeApplicationBean>) {
        flow.collect {
            collector.emit(it.data)
        }
    }
}
