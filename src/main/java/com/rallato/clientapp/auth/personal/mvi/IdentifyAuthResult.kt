/*
 * Outcome of identity authentication: either empty, or success carrying a string.
 */
package com.rallato.clientapp.auth.personal.mvi

sealed interface IdentifyAuthResult {

    object IdentifyAuthEmpty: IdentifyAuthResult {

    }
    data class IdentifyAuthSuccess(val result: String): IdentifyAuthResult {

    }
}
