/*
 * Verification progress states: loading, completed, or an error carrying an optional message and
 * type code.
 */
package com.rallato.client.identification

/**
 * 认证所需的事件
 */
sealed interface IdentificationEvent {
    data object Loading : IdentificationEvent
    data object Completed : IdentificationEvent
    data class Error(val message: String?,val type: Int? = null) : IdentificationEvent
}
