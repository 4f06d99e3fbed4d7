/*
 * Unwraps cached WrapDeepSeekBean values, sets isFromCache on the inner bean, and forwards it;
 * DeepSeekCacheFlow creates one per collection.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.deepseek.DeepSeekBean
import com.rallato.clientapp.home.home.top.deepseek.WrapDeepSeekBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * 手动把 fromCache 标注为true,数据为空时原样发布
 */
class DeepSeekCacheCollector(private val collector: FlowCollector<DeepSeekBean?>) :
    FlowCollector<WrapDeepSeekBean?> {

    override suspend fun emit(value: WrapDeepSeekBean?) {
        // A null wrapper throws NullPointerException here.
        var data = value!!.data
        // Changes the bean object in place, so anyone else holding that object also sees the flag.
        data?.isFromCache = true
        // A null data is forwarded as null.
        collector.emit(data)
    }

}
