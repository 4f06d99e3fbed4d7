/*
 * Relays FilterOrder values: sendOrder emits on the inherited scope, and collectors of orders
 * receive them.
 */
package com.melrinex.feature.search.content.channel.filter

import repository.ChannelRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class FilterVM: ChannelRepository() {

    /**
     * No replay, so orders sent while nobody collects are lost; one extra buffer slot lets emit go
     * ahead without waiting for slow collectors.
     */
    private val mutableOrders = MutableSharedFlow<FilterOrder>(replay = 0, extraBufferCapacity = 1)
    val orders: SharedFlow<FilterOrder> = mutableOrders

    fun sendOrder(order: FilterOrder) {
        scope.launch {
            mutableOrders.emit(order)
        }
    }

}
