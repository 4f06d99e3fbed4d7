/*
 * Wraps a flow of WrapAppBeans so that collectors receive only the inner AppBean lists, through
 * BannerListCollector, with no other changes.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.WrapAppBeans
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 发布转换后的 [List]<[AppBean]>,用于接收Banner列表的数据
 */
class BannerListFlow(private val flow: Flow<WrapAppBeans?>) : Flow<List<AppBean>> {

    /**
     * 接收 [flow] 发布出来的 [WrapAppBeans]
     *
     * @param collector 被通知者
     */
    override suspend fun collect(collector: FlowCollector<List<AppBean>>) {
        // Each downstream collect runs the wrapped flow once with a fresh adapter, so lists arrive
        // in upstream order and each emit waits for the downstream.
        flow.collect(BannerListCollector(collector))
    }
}
