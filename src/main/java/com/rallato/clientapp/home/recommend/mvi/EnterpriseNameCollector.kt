/*
 * Casts each received element to String and passes it on; a null or non-String element throws.
 */
package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.FlowCollector

class EnterpriseNameCollector<T>(
    private val collector: FlowCollector<String>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit(value as String)
    }
}
