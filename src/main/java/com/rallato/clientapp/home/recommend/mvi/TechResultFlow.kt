/*
 * Presents an untyped flow as a Flow of ListIntent by collecting it through a TechResultCollector,
 * which converts each Pair.
 */
package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TechResultFlow(private val flow: Flow<*>): Flow<ListIntent> {

    override suspend fun collect(collector: FlowCollector<ListIntent>) {
        flow.collect(TechResultCollector(collector))
    }
}
