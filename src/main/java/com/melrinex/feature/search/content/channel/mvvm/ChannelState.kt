package com.melrinex.feature.search.content.channel.mvvm

/**
 * Order is initial, requestable, then stopped; PAUSE ends requesting.
 */
enum class ChannelState {
    IDEA,// 初始态
    RESUME,// 可请求态
    PAUSE//终止态
}
