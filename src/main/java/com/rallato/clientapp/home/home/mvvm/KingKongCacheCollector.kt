package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.WrapAppBeans
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the app list held by each [WrapAppBeans] value.
 */
class KingKongCacheCollector<T>(
    private val collector: FlowCollector<List<AppBean>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast is unchecked against T; null or any other type throws ClassCastException and
        // stops the upstream collection.
        val wrapAppBeans = (value as WrapAppBeans)
        collector.emit(wrapAppBeans.data)
    }

}
