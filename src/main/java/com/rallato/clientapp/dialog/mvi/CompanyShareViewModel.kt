/*
 * Relays the typed keyword, the selected company and layout visibility between components that
 * share this ViewModel, each through its own SharedFlow. Every setter emits from viewModelScope,
 * so callers need not be inside a coroutine.
 */
package com.rallato.clientapp.dialog.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.company.bean.Company
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class CompanyShareViewModel : ViewModel() {
    /**
     * With no replay or buffer, emit waits for active collectors, a value sent while none collect
     * is lost, and late subscribers see only later values.
     */
    private val mutableInput = MutableSharedFlow<String>()
    val input: SharedFlow<String> = mutableInput.asSharedFlow()

    private val mutableCompany = MutableSharedFlow<Company>()
    val company: SharedFlow<Company> = mutableCompany.asSharedFlow()

    private val mutableLayoutVisible = MutableSharedFlow<Boolean>()
    val layoutVisible: SharedFlow<Boolean> = mutableLayoutVisible.asSharedFlow()

    fun selectCompany(company: Company) {
        viewModelScope.launch {
            mutableCompany.emit(company)
        }
    }

    fun sendInput(input: String) {
        viewModelScope.launch {
            mutableInput.emit(input)
        }
    }
    fun setLayoutState(visible: Boolean) {
        viewModelScope.launch {
            mutableLayoutVisible.emit(visible)
        }
    }
}
