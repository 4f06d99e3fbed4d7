/*
 * Holds the latest company search state for observers, starting at Loading; setSearchState
 * publishes a new one.
 */
package com.rallato.clientapp.dialog.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CompanyAssociateSearchStateViewModel : ViewModel() {
    private val mutableState = MutableStateFlow<CompanyAssociateSearchState>(CompanyAssociateSearchState.Loading)
    val state:StateFlow<CompanyAssociateSearchState> = mutableState
    fun setSearchState(state: CompanyAssociateSearchState) {
        // StateFlow skips a value equal to the current one, so repeating a data object state
        // reaches no one.
        viewModelScope.launch {
            mutableState.emit(state)
        }
    }
}
