/*
 * Adapts a flow of cached WrapDeepSeekBean values into DeepSeekBean values marked as coming from
 * cache, using DeepSeekCacheCollector.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.deepseek.DeepSeekBean
import com.rallato.clientapp.home.home.top.deepseek.WrapDeepSeekBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeepSeekCacheFlow(private val flow: Flow<WrapDeepSeekBean?>) : Flow<DeepSeekBean?> {

    /**
     * 接收 [flow] 发布出来的 [WrapDeepSeekBean]
     *
     * @param collector 被通知者
     */
    override suspend fun collect(collector: FlowCollector<DeepSeekBean?>) {
        // Each collect runs the upstream once; a null wrapper makes the adapter throw and ends
        // this collect.
        flow.collect(DeepSeekCacheCollector(collector))
    }
}
