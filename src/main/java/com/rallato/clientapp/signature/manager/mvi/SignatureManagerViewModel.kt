/*
 * Exposes three shared flows to the signature-user screen: Loading, Error and Completed events,
 * the loaded user list, and the values returned by deletes. Each public method launches an api
 * flow in viewModelScope, so the work is cancelled when the view model is cleared. The
 * MutableSharedFlow instances have no replay or buffer: emit waits until every current subscriber
 * takes the value, and a value emitted while nobody collects is dropped. The UI must therefore
 * subscribe before calling these methods.
 */
package com.rallato.clientapp.signature.manager.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.signature.manager.bean.SignatureManagerModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class SignatureManagerViewModel : ViewModel() {

    private val api = SignatureManagerApi()

    private val eventFlow = MutableSharedFlow<IdentificationEvent>()


    val events = eventFlow.asSharedFlow()

    private val signatureUsersFlow = MutableSharedFlow<List<SignatureManagerModel>>()


    val signatureUsers = signatureUsersFlow.asSharedFlow()

    private val deletedIdFlow = MutableSharedFlow<String>()
    val deletedIds = deletedIdFlow.asSharedFlow()


    fun deleteSignatureUser(signatureId: String) {
        val flow = api.deleteSignatureUser(signatureId)
        // Loading is emitted before the request starts; onCompletion follows catch, so Completed
        // is emitted after both success and error.
        flow.onStart {
            eventFlow.emit(IdentificationEvent.Loading)
        }.onEach {
            // This is the data string from the response, which need not equal the signatureId
            // argument.
            deletedIdFlow.emit(it)
        }.catch {
            eventFlow.emit(IdentificationEvent.Error(it.message))
        }.onCompletion {
            eventFlow.emit(IdentificationEvent.Completed)
        }.launchIn(viewModelScope)
    }

    fun getSignatureUserList() {
        val flow = api.querySignatureUserList()
        flow.onStart {
            eventFlow.emit(IdentificationEvent.Loading)
        }.onEach {
            // If the result or its list is null, nothing goes to signatureUsers, but Completed is
            // still emitted.
            val signatureManagerModels = it?.signatureManagerModels
            if (signatureManagerModels != null) {
                signatureUsersFlow.emit(signatureManagerModels)
            }
        }.catch {
            // catch also receives exceptions thrown inside the onEach block above it. The flow
            // then ends with Error followed by Completed.
            eventFlow.emit(IdentificationEvent.Error(it.message))
        }.onCompletion {
            eventFlow.emit(IdentificationEvent.Completed)
        }.launchIn(viewModelScope)
    }
}
