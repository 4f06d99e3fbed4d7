/*
 * Defines a suspend extension that collects a flow of untyped values, passing each one to an
 * AiChatCacheCollector built around the caller's AiChatApps collector.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.ai.AiChatApps
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 拿到缓存的AI问答数据,转换成 [AiChatApps] 发布出去
 */
suspend fun Flow<Any?>.collectAiChatCache(collector: FlowCollector<AiChatApps?>) {
    // Suspends until the upstream flow completes or throws.
    collect(AiChatCacheCollector(collector))
}
