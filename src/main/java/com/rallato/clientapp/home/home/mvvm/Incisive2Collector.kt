package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.WrapAppBeans
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the app list held by each [WrapAppBeans] value.
 */
class Incisive2Collector<T>(
    private val collector: FlowCollector<List<AppBean>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Null or any type other than WrapAppBeans throws ClassCastException here, which cancels
        // collection of the upstream flow.
        val wrapAppBeans = (value as WrapAppBeans)
        collector.emit(wrapAppBeans.data)
    }
}
