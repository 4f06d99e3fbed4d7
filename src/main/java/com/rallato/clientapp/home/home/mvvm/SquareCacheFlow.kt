/*
 * Presents a WrapAppBeanSet flow as a flow of AppBeanSet lists: each collect subscribes to the
 * source once and routes its values through a new SquareCacheCollector.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBeanSet
import com.rallato.clientapp.home.home.top.WrapAppBeanSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SquareCacheFlow(
    private val flow: Flow<WrapAppBeanSet>
) : Flow<List<AppBeanSet>> {

    override suspend fun collect(collector: FlowCollector<List<AppBeanSet>>) {
        flow.collect(SquareCacheCollector(collector))
    }
}
