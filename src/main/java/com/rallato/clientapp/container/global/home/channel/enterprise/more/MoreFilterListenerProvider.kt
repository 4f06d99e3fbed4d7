/*
 * Exposes an optional MoreFilterListener so callers can find the observer for filter events.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more

/**
 * 更多事件提供者
 */
interface MoreFilterListenerProvider {
    val onMoreFilterListener: MoreFilterListener?
}
