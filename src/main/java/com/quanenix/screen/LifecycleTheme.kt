/*
 * Ties two callbacks to the hosting lifecycle's resume and pause events for as long as this
 * composable is in the composition.
 */
package com.quanenix.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

/** Runs onResume / onPause as the hosting screen resumes and pauses, around its content. */
@Composable
fun LifecycleTheme(onResume: () -> Unit, onPause: () -> Unit, content: @Composable () -> Unit) {
    val owner = LocalLifecycleOwner.current
    // The observer is registered once per owner, so it reads the callbacks through updated state
    // and always calls the latest lambdas without re-registering.
    val resume = rememberUpdatedState(onResume)
    val pause = rememberUpdatedState(onPause)
    // Keyed on owner, so a new owner removes the observer from the old lifecycle and adds it to
    // the new one.
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> resume.value()
                Lifecycle.Event.ON_PAUSE -> pause.value()
                else -> {}
            }
        }
        // A lifecycle registry replays events up to its current state, so adding the observer to
        // an owner that is already resumed fires ON_RESUME right away.
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
    // The content is composed in every lifecycle state, not only while resumed.
    content()
}
