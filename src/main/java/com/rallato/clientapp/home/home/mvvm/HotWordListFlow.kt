package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.bean.HotWord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the cached hot word flow to its hot word lists.
 */
class HotWordListFlow(private val flow: Flow<Any?>) : Flow<List<HotWord>> {

    override suspend fun collect(collector: FlowCollector<List<HotWord>>) {
        // Each upstream value is cast and forwarded in order; a failed cast stops this collect
        // call with the exception.
        flow.collect(HotWordListCollector(collector))
    }

}
