package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.WrapAppBeans
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the app list held by each [WrapAppBeans] value.
 */
class IncisiveCollector<T>(
    private val collector: FlowCollector<List<AppBean>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Any value that is not a WrapAppBeans, null included, throws ClassCastException here and
        // aborts the upstream collection.
        val wrapAppBeans = (value as WrapAppBeans)
        collector.emit(wrapAppBeans.data)
    }
}
