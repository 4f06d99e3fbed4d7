/*
 * Unwraps the all-services response by forwarding the data category list of each upstream wrapper
 * to the collector, in the order received.
 */
package com.rallato.clientapp.home.newservices.preview

import com.rallato.clientapp.home.newservices.bean.ServicesCategoryBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CategoryListFlow(
    private val flow: Flow<ServicesCategoryBean.ServicesCategoryBeanWrapper>
) : Flow<List<ServicesCategoryBean>> {
    override suspend fun collect(collector: FlowCollector<List<ServicesCategoryBean>>) {
        flow.collect {
            collector.emit(it.data)
        }
    }
}
