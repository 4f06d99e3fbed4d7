package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.bean.HotWord
import com.rallato.clientapp.home.home.bean.WrapHotWord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 接收 [WrapHotWord] 发布者,发布 [List]<[HotWord]>
 */
class HotWordsFlow(private val flow: Flow<WrapHotWord?>) : Flow<List<HotWord?>> {

    /**
     * 接收 [flow] 发布出来的 [WrapHotWord]
     *
     * @param collector 被通知者
     */
    override suspend fun collect(collector: FlowCollector<List<HotWord?>>) {
        // Every collect subscribes upstream again and sends each wrapper's list, whose items may
        // be null, to collector.
        flow.collect(HotWordsCollector(collector))
    }

}
