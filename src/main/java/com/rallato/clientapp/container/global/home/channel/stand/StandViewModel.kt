/*
 * Fetches the stand filter configuration from the backend and publishes its progress as StandState
 * through LiveData. Construction sets Loading and sends the request at once. The response is
 * unwrapped from WrapStandFilterBean into Loaded, and any error in the flow becomes Failed.
 * clearSelected only acts while the current state is Loaded and edits that state's bean.
 */
package com.rallato.clientapp.container.global.home.channel.stand

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class StandViewModel : ViewModel() {
    private val _state = MutableLiveData<StandState>()
    val state: MutableLiveData<StandState> = _state

    /**
     * Starts in Loading before the request is issued, so observers see a loading state first.
     */
    init {
        //Loading
        state.value = StandState.Loading()

        getConfig()
    }

    /**
     * Each call starts a new collection in viewModelScope, so calling it again sends another
     * request, and all collections end when the view model is cleared.
     */
    fun getConfig() {
        createApi().postJson(
            "/qzd-bff-app/dictionary/getConfig",
            mapOf("group" to "app", "key" to "standard_type_status")
        )   .asSafeFlow(WrapStandFilterBean::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)
            .onEach {
                // flowOn moves only the request and map to IO; onEach runs in viewModelScope's
                // main-thread context, where setting value directly is allowed.
                _state.value = StandState.Loaded(it)
            }
            .catch {
                // catch only sees errors from the operators above it, so a failed request or a
                // failed map both end in Failed.
                _state.value = StandState.Failed()
            }
            .launchIn(viewModelScope)
    }

    fun clearSelected() {
        val value = _state.value
        if (value is StandState.Loaded) {
            // The bean's lists are cleared in place and state is not reassigned, so LiveData
            // observers get no new notification for this change.
            value.bean.standard_status_select.clear()
            value.bean.standard_type_select.clear()
        }
    }
}
