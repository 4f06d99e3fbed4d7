/*
 * Turns a WrapAppHomePage flow into an AppHomePage flow: each collect starts a new collection of
 * the source, wrapped in a TabsCacheCollector.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.indicator.AppHomePage
import com.rallato.clientapp.home.home.indicator.WrapAppHomePage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TabsCacheFlow(
    private val flow: Flow<WrapAppHomePage>
) : Flow<AppHomePage> {

    override suspend fun collect(collector: FlowCollector<AppHomePage>) {
        flow.collect(TabsCacheCollector(collector))
    }
}
