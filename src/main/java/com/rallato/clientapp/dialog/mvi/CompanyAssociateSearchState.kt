/*
 * The screen states a company search can show; only ErrorState carries data, its message string.
 */
package com.rallato.clientapp.dialog.mvi

sealed interface CompanyAssociateSearchState {
    data object Loading: CompanyAssociateSearchState
    data object ShowContent: CompanyAssociateSearchState
    data object NoFound: CompanyAssociateSearchState
    data object LoadFail: CompanyAssociateSearchState
    class ErrorState(val error: String): CompanyAssociateSearchState
}
