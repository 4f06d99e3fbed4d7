/*
 * Models UI state as either a message carrying text or an empty singleton.
 */
package com.rallato.roleinfo.viewmodel

/**
 * ui状态
 *
 */
sealed interface TalneTixUiState {

    class Message(val message: String) : TalneTixUiState

    object Empty : TalneTixUiState
}
