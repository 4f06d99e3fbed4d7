/*
 * Unwraps each WrapStringBean and forwards its string list to the wrapped collector.
 */
package com.rallato.clientapp.home.home.mvvm

import kotlinx.coroutines.flow.FlowCollector

class SearchHitCollector(
    private val collector: FlowCollector<List<String>>
) : FlowCollector<HomeApi.WrapStringBean> {

    override suspend fun emit(value: HomeApi.WrapStringBean) {
        // Null data is dropped, so downstream sees only non-null lists.
        value.data?.let {
            collector.emit(it)
        }
    }
}
