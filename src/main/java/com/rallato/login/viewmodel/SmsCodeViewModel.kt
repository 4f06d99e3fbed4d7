/*
 * Shares the latest SMS code, null until set, through a read-only StateFlow that only sendSmsCode
 * writes.
 */
package com.rallato.login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SmsCodeViewModel :ViewModel(){

    private val mutableSmsCode = MutableStateFlow<String?>(null)
    val smsCode: StateFlow<String?> = mutableSmsCode.asStateFlow()

    fun sendSmsCode(smsCode: String?){
        viewModelScope.launch {
            // A code equal to the current value is not delivered to collectors again.
            mutableSmsCode.emit(smsCode)
        }
    }

}
