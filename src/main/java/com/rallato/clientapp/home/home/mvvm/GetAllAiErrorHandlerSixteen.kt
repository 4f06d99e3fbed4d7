/*
 * Swallows any error for an AiChatApps flow, so nothing is emitted and nothing is rethrown.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.ai.AiChatApps
import kotlinx.coroutines.flow.FlowCollector

// 忽略异常，不发送数据
class GetAllAiErrorHandlerSixteen {
    suspend operator fun invoke(collector: FlowCollector<AiChatApps>, e: Throwable) {
    }
}
