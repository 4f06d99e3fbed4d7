/*
 * Turns each received Pair into a ListIntent, with first as the String and second as the
 * HolderMetaDataProvider list.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import kotlinx.coroutines.flow.FlowCollector

class TechResultCollector<T>(
    private val collector: FlowCollector<ListIntent>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        value as Pair<*, *>
        // At runtime only the List type is checked, not its elements; a null or wrongly typed part
        // throws.
        collector.emit(ListIntent(value.first as String,  value.second as List<HolderMetaDataProvider>))
    }
}
