/*
 * Adapter collector that unwraps each WrapHotWord into its data list and forwards it; HotWordsFlow
 * creates one per collection.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.bean.HotWord
import com.rallato.clientapp.home.home.bean.WrapHotWord
import kotlinx.coroutines.flow.FlowCollector

/**
 * 当消息可用时,向中转站订阅者发布 [List]<[HotWord]>
 */
class HotWordsCollector(private val collector: FlowCollector<List<HotWord?>>) :
    FlowCollector<WrapHotWord?> {

    /**
     * 转换的核心方法, 发布 [WrapHotWord.data] 数据
     *
     * @param value 待转换的 [WrapHotWord]
     */
    override suspend fun emit(value: WrapHotWord?) {
        // A null wrapper throws NullPointerException here and ends the collect; elements in the
        // list may be null.
        collector.emit(value!!.data)
    }
}
