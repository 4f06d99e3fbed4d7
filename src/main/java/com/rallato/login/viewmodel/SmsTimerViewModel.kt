/*
 * Drives a 90-second resend countdown for an SMS code. startSmsCountDown launches one coroutine
 * that disables sending, publishes the remaining seconds about once a second, then re-enables
 * sending; stopSmsCountDown cancels it and re-enables sending. Both states are exposed read-only
 * as StateFlows.
 */
package com.rallato.login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SmsTimerViewModel : ViewModel() {
    private val countDownTextState = MutableStateFlow("")
    val countDownText = countDownTextState.asStateFlow()
    private val sendEnabledState = MutableStateFlow(true)
    val sendEnabled = sendEnabledState.asStateFlow()
    private var countDownJob: Job? = null
    private val totalMillis = 90 * 1000
    private val intervalMillis = 1000

    fun startSmsCountDown(): Boolean {
        // Returns false while a countdown is still running, so repeated calls never start a second
        // one.
        if (countDownJob?.isActive == true) {
            return false
        }
        countDownJob = viewModelScope.launch(Dispatchers.IO) {
            sendEnabledState.emit(false)
            val windowsEnd = System.currentTimeMillis() + totalMillis
            // With 90000 and 1000 this counts 90 down to 0, emitting 91 values: the first delay is
            // about zero, so "90" shows at once and "0" lands at the window's end.
            for (i in (totalMillis / intervalMillis) downTo 0) {
                // wait until only i intervals remain before the end of the window
                val diff = windowsEnd - i * intervalMillis - System.currentTimeMillis()
                // Measuring against the fixed end time keeps late wakeups from piling up; a zero
                // or negative diff returns immediately.
                delay(diff)
                countDownTextState.emit("$i")
            }
            sendEnabledState.emit(true)
        }
        return true
    }

    fun stopSmsCountDown() {
        countDownJob?.cancel()
        countDownJob = null
        // Sending is re-enabled even if no countdown was running.
        viewModelScope.launch {
            sendEnabledState.emit(true)
        }
    }

    override fun onCleared() {
        super.onCleared()
        stopSmsCountDown()
    }
}
