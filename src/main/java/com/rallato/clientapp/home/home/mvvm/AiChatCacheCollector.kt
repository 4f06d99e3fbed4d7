package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.ai.AiChatApps
import com.rallato.clientapp.home.home.top.ai.WrapAiChatApps
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the [AiChatApps] of a cached AI card entry (the [WrapAiChatApps] the AI card's cache
 * holds, as [HomeApi.getAiChatCache] reads it); anything else, or no data, goes on as null.
 */
class AiChatCacheCollector(private val collector: FlowCollector<AiChatApps?>) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        collector.emit((value as? WrapAiChatApps)?.data)
    }
}
