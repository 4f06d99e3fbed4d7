package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.WrapAppBeans
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the app list held by each [WrapAppBeans] value.
 */
class IncisiveCacheCollector<T>(
    private val collector: FlowCollector<List<AppBean>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Null or anything other than WrapAppBeans throws ClassCastException here, which ends
        // collection of the upstream flow.
        val wrapAppBeans = (value as WrapAppBeans)
        collector.emit(wrapAppBeans.data)
    }
}
