/*
 * Maps a WrapStringBean flow to a non-null string-list flow; through SearchHitCollector, values
 * whose data is null emit nothing.
 */
package com.rallato.clientapp.home.home.mvvm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SearchHitFlow(
    private val flow: Flow<HomeApi.WrapStringBean>
) : Flow<List<String>> {

    override suspend fun collect(collector: FlowCollector<List<String>>) {
        flow.collect(SearchHitCollector(collector))
    }
}
