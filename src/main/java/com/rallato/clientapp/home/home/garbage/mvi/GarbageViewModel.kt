/*
 * Holds the screen state and turns intents into page fetches. Intents sent through sendIntent pass
 * through intentChannel, which a single coroutine started at construction collects in order.
 * FetchPage starts a fetch whose items become LoadedState, and ClearIntent resets the state to
 * IdleState. Only one fetch runs at a time, because each new FetchPage cancels the previous job.
 */
package com.rallato.clientapp.home.home.garbage.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.home.home.garbage.adapter.PagingHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class GarbageViewModel : ViewModel() {
    val intentChannel = Channel<GarbageIntent>()

    private val api = GarbageApi();

    private val mutableState: MutableStateFlow<GarbageState> = MutableStateFlow(GarbageState.IdleState())
    val state: MutableStateFlow<GarbageState> = mutableState

    init {
        handleIntent()
    }

    private var infoJob: Job? = null
    private fun getInfoFlow(infoFlowPaging: PagingHelper) {
        // Cancelling first stops a late response from an earlier page from overwriting the state.
        infoJob?.cancel()

        infoJob = if (infoFlowPaging.isEmptyPage()) {
            api.getInfoFlow(infoFlowPaging).onEach {
                state.tryEmit(GarbageState.LoadedState(it))
            }
        } else {
            api.getInfoFlow(infoFlowPaging).onEach {
                state.tryEmit(GarbageState.LoadedState(it))
            }
        }.catch {
            state.tryEmit(GarbageState.ErrorState())
        }.onCompletion {
            // onCompletion runs after success, a caught error or cancellation, so invokeRetry is
            // called whenever a fetch ends.
            infoFlowPaging.invokeRetry()
        }.launchIn(viewModelScope)

    }

    private fun handleIntent() {
        viewModelScope.launch {
            intentChannel
                .consumeAsFlow()
                .collect {
                    when (it) {
                        is GarbageIntent.FetchPage -> {
                            getInfoFlow(it.infoFlowPaging)
                        }
                        is GarbageIntent.ClearIntent -> {
                            mutableState.tryEmit(GarbageState.IdleState())
                        }
                    }
                }
        }
    }

    /**
     * The channel is unbuffered, so send suspends until the collector takes the intent; launching
     * it keeps the caller from blocking.
     */
    fun sendIntent(scope: CoroutineScope, intent: GarbageIntent) {
        scope.launch {
            intentChannel.send(intent)
        }
    }
}
