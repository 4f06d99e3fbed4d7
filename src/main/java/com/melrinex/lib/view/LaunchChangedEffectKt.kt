/*
 * Runs block only when value changes after the first composition, skipping the launch that
 * LaunchedEffect makes on entry.
 */
package com.melrinex.lib.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

@Composable
fun LaunchChangedEffect(value: Any, block: suspend CoroutineScope.() -> Unit){
    val previousValue = remember { mutableStateOf<Any?>(null) }
    val isInitialLoad = remember { mutableStateOf(true) }
    LaunchedEffect(value) {
        // The first launch only records value; a later change, say from 1 to 2, relaunches the
        // effect with changed set to true.
        val changed = !isInitialLoad.value && previousValue.value != value
        previousValue.value = value
        isInitialLoad.value = false
        if (changed) {
            block()
        }
    }
}
