/*
 * Wraps a flow of cached WrapAppBeans so that collectors receive only the inner AppBean lists,
 * through BannerCacheListCollector.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.WrapAppBeans
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 发布[List]<[AppBean]>,用于接收Banner列表的缓存数据
 */
class BannerCacheListFlow(private val flow: Flow<WrapAppBeans?>) : Flow<List<AppBean>> {

    /**
     * 接收 [flow] 发布出来的 [WrapAppBeans]
     *
     * @param collector 被通知者
     */
    override suspend fun collect(collector: FlowCollector<List<AppBean>>) {
        // Each downstream collect runs the wrapped flow once with a fresh adapter, so lists arrive
        // in upstream order and each emit waits for the downstream.
        flow.collect(BannerCacheListCollector(collector))
    }
}
