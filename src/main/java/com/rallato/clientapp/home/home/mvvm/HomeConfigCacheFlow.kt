/*
 * Adapts a flow of cached WrapHomeConfig values into their HomeConfig data through
 * HomeConfigCacheCollector.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.bean.HomeConfig
import com.rallato.clientapp.home.home.bean.WrapHomeConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HomeConfigCacheFlow(private val flow: Flow<WrapHomeConfig>) : Flow<HomeConfig?> {

    /**
     * 接收 [flow] 发布出来的 [WrapHomeConfig]
     *
     * @param collector 被通知者
     */
    override suspend fun collect(collector: FlowCollector<HomeConfig?>) {
        // Each collect runs the upstream once with a fresh adapter, so values arrive in upstream
        // order and each emit waits for the downstream.
        flow.collect(HomeConfigCacheCollector(collector))
    }
}
