package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.WrapAppBeans
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the app list held by each [WrapAppBeans] value.
 */
class Incisive2CacheCollector<T>(
    private val collector: FlowCollector<List<AppBean>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast is unchecked; a null or non-WrapAppBeans value throws ClassCastException and
        // stops the upstream flow being collected.
        val wrapAppBeans = (value as WrapAppBeans)
        collector.emit(wrapAppBeans.data)
    }
}
