/*
 * Collector for the cached config response that forwards each WrapHomeConfig's data to the wrapped
 * collector.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.bean.HomeConfig
import com.rallato.clientapp.home.home.bean.WrapHomeConfig
import kotlinx.coroutines.flow.FlowCollector

/**
 * 配置接口的缓存数据,发布 [WrapHomeConfig.data]
 */
class HomeConfigCacheCollector(private val collector: FlowCollector<HomeConfig?>) :
    FlowCollector<WrapHomeConfig> {

    override suspend fun emit(value: WrapHomeConfig) {
        // The wrapper type is non-null, so there is no null check; the downstream type HomeConfig?
        // allows a null data.
        collector.emit(value.data)
    }
}
