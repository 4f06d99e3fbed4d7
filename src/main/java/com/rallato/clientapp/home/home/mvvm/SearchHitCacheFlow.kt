/*
 * Maps a WrapStringBean flow to a nullable string-list flow, and each collect runs the source
 * through a new SearchHitCacheCollector.
 */
package com.rallato.clientapp.home.home.mvvm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SearchHitCacheFlow(
    private val flow: Flow<HomeApi.WrapStringBean>
) : Flow<List<String>?> {

    override suspend fun collect(collector: FlowCollector<List<String>?>) {
        flow.collect(SearchHitCacheCollector(collector))
    }
}
