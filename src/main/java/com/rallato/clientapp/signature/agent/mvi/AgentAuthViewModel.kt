/*
 * Runs the agent authorization actions, each as a flow launched in viewModelScope. Progress is
 * reported through states as Loading, then Error if the flow fails, then Completed. Successful
 * results go to signatureUrls or uploadResults. All three shared flows are created with no replay
 * or buffer, so an event emitted while nothing is collecting is dropped, and emit waits until
 * every active collector has taken the event.
 */
package com.rallato.clientapp.signature.agent.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.common.coroutine.upload.upLoadFile

import java.io.File

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class AgentAuthViewModel : ViewModel() {
    private val agentAuthApi = AgentAuthApi()

    private val mutableStates = MutableSharedFlow<IdentificationEvent>()
    val states: SharedFlow<IdentificationEvent> = mutableStates.asSharedFlow()

    private val mutableUploadResults = MutableSharedFlow<CommonFileUploadModel>()
    val uploadResults: SharedFlow<CommonFileUploadModel> = mutableUploadResults.asSharedFlow()

    private val mutableSignatureUrls = MutableSharedFlow<String>()
    val signatureUrls: SharedFlow<String> = mutableSignatureUrls.asSharedFlow()

    fun signatureApply(url:String) {
        // The auth type is always the fixed "2", and the url is non-null here, so
        // certificateAuthUrl is always included in the request.
        agentAuthApi.reqSignatureApply("2", url)
            .onStart { mutableStates.emit(IdentificationEvent.Loading) }
            .onEach {
                mutableSignatureUrls.emit(it)
            }
            .catch {
                // catch comes before onCompletion, so a failure emits Error and then Completed. It
                // also catches exceptions thrown while emitting from onEach.
                mutableStates.emit(IdentificationEvent.Error(it.message))
            }
            .onCompletion { mutableStates.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }

    /**
     * Each call starts a new collection in viewModelScope, so overlapping uploads run side by side
     * and their Loading and Completed events interleave.
     */
    fun uploadFileAuthorization(file: File) {
        // Unlike signatureApply, a failure here reports a fixed message instead of the exception's
        // message.
        upLoadFile(file)
            .onStart { mutableStates.emit(IdentificationEvent.Loading) }
            .onEach { mutableUploadResults.emit(it) }
            .catch { mutableStates.emit(IdentificationEvent.Error("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20")) }
            .onCompletion { mutableStates.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }
}
