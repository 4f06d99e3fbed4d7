/*
 * Forwards the data of each HomeApi.WrapStringBean downstream, and passes a null list on as null.
 */
package com.rallato.clientapp.home.home.mvvm

import kotlinx.coroutines.flow.FlowCollector

class SearchHitCacheCollector(
    private val collector: FlowCollector<List<String>?>
) : FlowCollector<HomeApi.WrapStringBean> {

    override suspend fun emit(value: HomeApi.WrapStringBean) {
        collector.emit(value.data)
    }
}
