package com.rallato.clientapp.home.newservices.preview

/**
 * Screen state for the services page: Loading, ErrorState or Success, matched exhaustively in
 * initData.
 */
sealed interface ServicesUiState

/** Shown while the lists are requested. */
data object Loading : ServicesUiState

/** A request failed; message is the failure's message, or empty. */
data class ErrorState(val message: String) : ServicesUiState
