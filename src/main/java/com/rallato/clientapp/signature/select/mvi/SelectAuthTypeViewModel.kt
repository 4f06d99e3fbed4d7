/*
 * Runs two network requests in viewModelScope, the electronic-signature state query and a
 * signature apply, and republishes their outcomes as hot shared flows for the UI. Both requests
 * report progress and errors on the same status flow, while each sends its results to its own
 * flow, read through the getter methods. Each call starts a new independent collection, so
 * repeated or overlapping calls interleave their status events.
 */
package com.rallato.clientapp.signature.select.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.management.netdata.CompanyAuthApi
import com.rallato.clientapp.signature.agent.mvi.AgentAuthApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class SelectAuthTypeViewModel : ViewModel() {
    private val signatureAgent = AgentAuthApi()
    /**
     * None of the three flows replays or buffers, so a value emitted while nothing collects is
     * dropped; the UI must start collecting before calling getAuthStatus or signatureApply.
     */
    private val authStatusMutableFlow = MutableSharedFlow<IdentificationEvent>()
    private val authStatusFlow = authStatusMutableFlow.asSharedFlow()
    private val validateMutableFlow = MutableSharedFlow<ValidateSignatureVO>()
    private val validateFlow = validateMutableFlow.asSharedFlow()
    private val applyMutableFlow = MutableSharedFlow<String>()
    private val applyFlow = applyMutableFlow.asSharedFlow()

    fun getValidateResult() = validateFlow

    /**
     * Loading is emitted before the request and Completed after it ends, whether it succeeds or
     * fails, so the UI can pair the two. A failure emits Error first and then Completed.
     */
    fun getAuthStatus() {
        CompanyAuthApi.queryAuthElectronicSignatureStateFlow()
            .onStart { authStatusMutableFlow.emit(IdentificationEvent.Loading) }
            .onEach {
                // Null query results are skipped, so the validate flow never carries null.
                it?.run { validateMutableFlow.emit(this) }
            }
            .catch { authStatusMutableFlow.emit(IdentificationEvent.Error(it.message)) }
            .onCompletion { authStatusMutableFlow.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }

    fun getApplyResult() = applyFlow

    fun getAuthStatusFlow() = authStatusFlow
    fun signatureApply() {
        signatureAgent.reqSignatureApply("1", null)
            .onStart { authStatusMutableFlow.emit(IdentificationEvent.Loading) }
            .onEach {
                // Failures never reach this flow; they arrive as Error on the shared status flow
                // instead.
                applyMutableFlow.emit(it)
            }
            .catch { authStatusMutableFlow.emit(IdentificationEvent.Error(it.message)) }
            .onCompletion { authStatusMutableFlow.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }
}
