/*
 * Runs a fixed 20-second recording countdown exposed as a StateFlow. startCountDown launches one
 * coroutine that emits states on a one-second schedule. stopAndCheckElapsed cancels it and reports
 * whether the recording lasted at least 500 ms.
 */
package com.rallato.clientapp.voice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RecognitionCountdownViewModel : ViewModel() {
    private val mutableState = MutableStateFlow<CountdownState>(VoiceStateListening)
    val state: StateFlow<CountdownState> = mutableState.asStateFlow()

    private var countdownJob: Job? = null

    private val totalMillis: Int = 20000 // 该语音总时长
    private val tickMillis: Int = 1000 // 单次时长
    private val elapsedThresholdMillis: Long = 500

    private var startTimeMillis: Long = 0

    fun startCountDown() {
        // Cancels any running countdown so only one coroutine emits states.
        if (countdownJob?.isActive == true) {
            countdownJob?.cancel()
        }
        countdownJob = viewModelScope.launch(Dispatchers.IO) {
            mutableState.emit(VoiceStateListening)
            startTimeMillis = System.currentTimeMillis()
            val endTimeMillis = startTimeMillis + totalMillis

            // 20000 / 1000 gives 20 ticks, each timed from the fixed end time so delays don't
            // drift: remainingTime 15 wakes 5 s after the start, and 5 down to 1 wake between 15
            // and 19 s.
            val remainingTimes = totalMillis / tickMillis
            (remainingTimes downTo 0).forEach { remainingTime ->
                delay(endTimeMillis - remainingTime * tickMillis - System.currentTimeMillis())
                if (remainingTime == remainingTimes - 5) {
                    mutableState.emit(VoiceStateIdle)
                }
                if (remainingTime in 1..5) {
                    mutableState.emit(CountdownTextState("${remainingTime}后将停止录音...松开发送"))
                }
            }
            // Reached 20 s after the start, unless cancelled first.
            mutableState.emit(VoiceStateError)
        }
    }

    /**
     * Returns true when at least 500 ms have passed since the last start; with no start yet,
     * startTimeMillis is 0, so the result is true.
     */
    fun stopAndCheckElapsed(): Boolean {
        val currentTime = System.currentTimeMillis()
        countdownJob?.cancel()
        countdownJob = null
        return currentTime - startTimeMillis >= elapsedThresholdMillis
    }
}
