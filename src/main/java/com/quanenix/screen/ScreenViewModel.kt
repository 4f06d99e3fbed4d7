package com.quanenix.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Something a screen's content asks the screen to do (show a toast, ...). */
abstract class ScreenEvent

/** A layer drawn over the whole screen, above its content. */
class ScreenCover(val content: @Composable () -> Unit)

/**
 * State shared by a screen and everything composed inside its ScreenTheme: the events its content
 * sends and the covers drawn over it.
 */
class ScreenViewModel : ViewModel() {
    private val _events = MutableSharedFlow<ScreenEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<ScreenEvent> = _events

    val items: MutableList<ScreenCover> = mutableStateListOf()

    fun sendEvent(event: ScreenEvent) {
        _events.tryEmit(event)
    }
}

val LocalScreenViewModel = compositionLocalOf<ScreenViewModel> {
    throw IllegalStateException("No ScreenViewModel: read it inside ScreenTheme")
}
