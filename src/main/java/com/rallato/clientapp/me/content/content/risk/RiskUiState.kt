/*
 * Screen states for the risk type list: loading, loaded entries, failure.
 */
package com.rallato.clientapp.me.content.content.risk

sealed class RiskUiState {
    class Success(val data: List<RiskType>) : RiskUiState()
    class Error() : RiskUiState()
    class Loading() : RiskUiState()
}
