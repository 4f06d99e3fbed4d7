package com.quanenix.screen

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Shows each ShowToastEvent of a screen at its point for a short while; a newer toast replaces
 * the one showing.
 */
class ShowToastCollector(
    private val scope: CoroutineScope,
    private val isShow: MutableState<Boolean>,
    private val anchor: MutableState<Offset>,
    private val text: MutableState<String>,
) : FlowCollector<ScreenEvent> {
    private var hideJob: Job? = null

    override suspend fun emit(value: ScreenEvent) {
        if (value !is ShowToastEvent) return
        text.value = value.msg
        anchor.value = value.point
        isShow.value = true
        hideJob?.cancel()
        hideJob = scope.launch {
            delay(2000)
            isShow.value = false
        }
    }
}
