/*
 * Adapts a flow of WrapDeepSeekBean values into their inner DeepSeekBean values through
 * DeepSeekCollector, without marking them as cached.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.deepseek.DeepSeekBean
import com.rallato.clientapp.home.home.top.deepseek.WrapDeepSeekBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeepSeekFlow(private val flow: Flow<WrapDeepSeekBean?>) : Flow<DeepSeekBean?> {

    /**
     * 接收 [flow] 发布出来的数据
     *
     * @param collector 被通知者
     */
    override suspend fun collect(collector: FlowCollector<DeepSeekBean?>) {
        // Each collect runs the upstream once with a fresh adapter, preserving order.
        flow.collect(DeepSeekCollector(collector))
    }
}
