package com.rallato.clientapp.home.newservices.preview

/**
 * Screen state for the services page: Loading, ErrorState or Success, matched exhaustively in
 * initData.
 */
sealed interface ServicesUiState
