package com.rallato.client.identification

/**
 * 认证所需的事件
 */
sealed interface IdentificationEvent {
    data object Start : IdentificationEvent
    data object Complete : IdentificationEvent
    /**
     * type is optional and defaults to null.
     */
    data class Error(val error: String?,val type: Int? = null) : IdentificationEvent
}
