/*
 * Loads the config once, when the ViewModel is created, and exposes the result as a StateFlow that
 * starts at IdleState and moves to LoadedState on success.
 */
package com.rallato.clientapp.bind.compare.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BindPrivilegeCompareViewModel : ViewModel() {

    private val repository = BindPrivilegeCompareRepository()

    private val mutableState = MutableStateFlow<ViewState>(IdleState)
    val state: StateFlow<ViewState> = mutableState.asStateFlow()

    init {
        reqData()
    }

    private fun reqData() {
        // flowOn runs the request and unwrap on Dispatchers.IO, while onEach sets state in
        // viewModelScope. catch swallows failures, so a failed load leaves the state at IdleState,
        // and collection ends when the scope is cancelled.
        repository.requireEmpowerEquityConfigBean().flowOn(Dispatchers.IO).onEach {
            mutableState.emit(LoadedState(it))
        }.catch {}.launchIn(viewModelScope)
    }
}
