/*
 * Combines the given flows into one flow that emits Unit for each combined update, carrying no
 * values. The file-level suppression is what allows calling the library's internal combineInternal
 * from here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.rallato.clientapp.home.home.mvvm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

// 为combine创建合并的实用类
class CombinedAppsFlow(private val flows: Array<Flow<*>>) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // A new array factory and transform are built on every collect call.
        collector.combineInternal(flows, CombineArrayFactory(flows), CombineTransform()::invoke)
    }
}
