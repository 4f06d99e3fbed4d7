/*
 * Unwraps each WrapDeepSeekBean into its data and forwards it, leaving isFromCache untouched,
 * unlike DeepSeekCacheCollector.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.deepseek.DeepSeekBean
import com.rallato.clientapp.home.home.top.deepseek.WrapDeepSeekBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * 通知者
 */
class DeepSeekCollector(private val collector: FlowCollector<DeepSeekBean?>) :
    FlowCollector<WrapDeepSeekBean?> {

    /**
     * 转换的核心方法
     *
     * @param value 待转换的 [WrapDeepSeekBean]
     */
    override suspend fun emit(value: WrapDeepSeekBean?) {
        // A null wrapper throws NullPointerException; a null data is forwarded as null.
        collector.emit(value!!.data)
    }
}
