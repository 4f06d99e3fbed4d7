/*
 * Supplies combine with a fresh array of nulls, one slot per source flow.
 */
package com.rallato.clientapp.home.home.mvvm

import kotlinx.coroutines.flow.Flow

// 为combine创建合并的实用类
class CombineArrayFactory(private val flows: Array<Flow<*>>) : () -> Array<Any?> {
    override fun invoke(): Array<Any?> = arrayOfNulls<Any>(flows.size)
}
