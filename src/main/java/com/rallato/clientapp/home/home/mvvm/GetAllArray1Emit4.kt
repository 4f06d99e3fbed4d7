/*
 * Replaces any error in a HomeConfig flow with one emitted HomeConfig whose arguments are all null
 * except the fifth, which is 0.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.bean.HomeConfig
import kotlinx.coroutines.flow.FlowCollector

class GetAllArray1Emit4 : suspend (FlowCollector<@JvmSuppressWildcards HomeConfig>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<@JvmSuppressWildcards HomeConfig>, e: Throwable) {
        collector.emit(HomeConfig(null, null, null, null, 0, null))
    }
}
