/*
 * Drives the authentication result screen by turning repository and API flows into events on
 * several shared flows that the UI collects. Each loader builds a cold flow, wraps it with
 * onStart, onEach, catch and onCompletion as needed, and launches it in viewModelScope, so
 * requests are cancelled when the ViewModel is cleared. Progress and generic failures go to the
 * identification flow, while each kind of payload goes to its own flow. Because several loaders
 * write to identification, Loading, Error and Completed events from concurrent requests can
 * interleave there. The flows keep no replay, so anything emitted before a collector subscribes is
 * dropped.
 */
package com.rallato.clientapp.auth.result.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.config.LoginProvider

import auth.CompanyArchivesCache

import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.auth.bean.InnovationFundBean
import com.rallato.clientapp.management.netdata.CompanyAuthApi

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import net.ApiException

class ResultViewModel : ViewModel() {

    /**
     * Each flow here uses default settings, with no replay and no buffer, so emit suspends until
     * every current collector has taken the value.
     */
    private val mutableIdentification = MutableSharedFlow<IdentificationEvent>()
    val identification: SharedFlow<IdentificationEvent> = mutableIdentification.asSharedFlow()
    private val mutableIdentityAuthDetail = MutableSharedFlow<IdentityAuthState>()
    private val identityAuthDetail: SharedFlow<IdentityAuthState> = mutableIdentityAuthDetail.asSharedFlow()
    private val mutableCompanyAuthState = MutableSharedFlow<CompanyAuthState>()
    val companyAuthState: SharedFlow<CompanyAuthState> = mutableCompanyAuthState.asSharedFlow()
    private val mutableQrCodeEvent = MutableSharedFlow<AuthResultIntent>()
    val qrCodeEvent: SharedFlow<AuthResultIntent> = mutableQrCodeEvent.asSharedFlow()
    private val mutableInnovationFund = MutableSharedFlow<InnovationFundBean>()
    val innovationFund: SharedFlow<InnovationFundBean> = mutableInnovationFund.asSharedFlow()
    private val mutableSignAuthResult = MutableSharedFlow<SignAuthEvent>()
    val signAuthResult: SharedFlow<SignAuthEvent> = mutableSignAuthResult.asSharedFlow()
    private val mutableAdminMessage = MutableSharedFlow<String>()
    val adminMessage: SharedFlow<String> = mutableAdminMessage.asSharedFlow()
    private val mutableFaDaDaResult = MutableSharedFlow<FaDaDaAuthState>()
    val faDaDaResult: SharedFlow<FaDaDaAuthState> = mutableFaDaDaResult.asSharedFlow()

    private val repository = ResultApi()

    /**
     * Gives read-only access to the private identity detail stream that loadIdentityAuthDetail
     * fills.
     */
    val identityAuthDetailFlow: SharedFlow<IdentityAuthState>
        get() = identityAuthDetail

    /**
     * The personal and company QR loaders share this method and differ only in the type string.
     * RetryIntent is emitted before the request starts, and DismissIntent is sent in place of a
     * result if the request fails. No completion event is sent.
     */
    private fun loadQrCodeInfo(id: String, type: String) {
        repository.getQrCodeInfo(id, type)
            .onStart {
                mutableQrCodeEvent.emit(AuthResultIntent.RetryIntent)
            }
            .onEach {
                mutableQrCodeEvent.emit(AuthResultIntent.QrCodeInfo(it))
            }
            .catch {
                mutableQrCodeEvent.emit(AuthResultIntent.DismissIntent)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Because onCompletion comes after catch, Completed is also emitted after a failure, once
     * Error has been sent.
     */
    fun pushMsgToAdmin() {
        repository.pushMsgToAdmin()
            .onStart { mutableIdentification.emit(IdentificationEvent.Loading) }
            .onEach { mutableAdminMessage.emit(it) }
            .catch { mutableIdentification.emit(IdentificationEvent.Error(it.message)) }
            .onCompletion { mutableIdentification.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }

    fun loadCompanyAuthDetail(id: String) {
        repository.getCompanyAuthDetail(id)
            .onStart { mutableIdentification.emit(IdentificationEvent.Loading) }
            .onEach { mutableCompanyAuthState.emit(CompanyAuthState.Success(it)) }
            .catch {
                if (it is ApiException) {
                    mutableCompanyAuthState.emit(CompanyAuthState.Error(it))
                } else {
                    // Non-API failures are wrapped so collectors see a single error type. For
                    // example, an IOException with message timeout becomes an ApiException with
                    // code 1000 and a message ending in "- timeout".
                    mutableCompanyAuthState.emit(CompanyAuthState.Error(ApiException(1000, "未知错误 - ${it.message}")))
                }
            }
            .onCompletion { mutableIdentification.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }

    fun loadPersonalQrCodeInfo(id: String) {
        loadQrCodeInfo(id, "0")
    }

    fun loadCompanyQrCodeInfo(id: String) {
        loadQrCodeInfo(id, "1")
    }

    /**
     * accountType is passed through unchanged. Results and errors go to faDaDaResult, while
     * Loading and Completed go to identification.
     */
    fun loadFaDaDaAuthResult(phone: String, accountType: Int) {
        repository.getFaDaDaAuthResult(phone, accountType)
            .onStart {
                mutableIdentification.emit(IdentificationEvent.Loading)
            }
            .onEach {
                mutableFaDaDaResult.emit(FaDaDaAuthState.ResultSuccessIntent(it))
            }
            .catch {
                if (it is ApiException) {
                    mutableFaDaDaResult.emit(FaDaDaAuthState.ResultErrorIntent(it))
                } else {
                    mutableFaDaDaResult.emit(FaDaDaAuthState.ResultErrorIntent(ApiException(1000, "未知错误 - ${it.message}")))
                }
            }
            .onCompletion {
                mutableIdentification.emit(IdentificationEvent.Completed)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Returns a status at once. Only when every local check passes does it start a background
     * request whose result is cached later, and the NOT_FILL return does not wait for that
     * request. The checks run in order, so a logged-out user gets NOT_LOGIN even if they also lack
     * permission.
     */
    fun checkFillPermission(pond: CompanyArchivesCache): AuthResultStatus {
        val appSession = LoginProvider.provider
        if (!appSession.isLoggedIn()) {
            return AuthResultStatus.NOT_LOGIN
        }
        if (appSession.isNewUser()) {
            return AuthResultStatus.PERSONAL_ACCOUNT
        }
        if (!appSession.hasAppPermission("enterpriseArchives")) {
            return AuthResultStatus.NO_PERMISSION
        }
        // archive entries are stored per user and company
        val key = "${appSession.getIdentifier()}${appSession.getCompanyId()}"
        // For example, identifier u1 and company id c9 give the key u1c9. A hit here means an
        // archive was already stored for that pair, so no request is made.
        if (pond.containsId(key)) {
            return AuthResultStatus.ALREADY_FILLED
        }
        repository.checkPermissionAndFill()
            .onEach {
                if (it.haveFill()) {
                    // The key is written into the archive's id before caching, so a later
                    // containsId check for the same user and company returns ALREADY_FILLED.
                    it.id = key
                    pond.addArchive(it)
                }
            }
            .catch {
                // A failure only emits an Error event and does not change the status this method
                // has already returned.
                mutableIdentification.emit(IdentificationEvent.Error(it.message))
            }.launchIn(viewModelScope)
        return AuthResultStatus.NOT_FILL
    }

    fun loadIdentityAuthDetail(id: String) {
        repository.getIdentityAuthDetail(id)
            .onStart { mutableIdentification.emit(IdentificationEvent.Loading) }
            .onEach { mutableIdentityAuthDetail.emit(IdentityAuthState.Success(it)) }
            .catch { if (it is ApiException) mutableIdentityAuthDetail.emit(IdentityAuthState.Error(it)) else mutableIdentityAuthDetail.emit(IdentityAuthState.Error(ApiException(1000, "未知错误 - ${it.message}"))) }
            .onCompletion { mutableIdentification.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }

    fun loadInnovationFundInfo(id: String) {
        // No Loading or Completed is emitted here; only failures reach the identification flow.
        repository.getInnovationFundInfo(id)
            .onEach { mutableInnovationFund.emit(it) }
            .catch { mutableIdentification.emit(IdentificationEvent.Error(it.message)) }
            .launchIn(viewModelScope)
    }

    /**
     * Uses the same event path as loadCompanyAuthDetail but takes no id. Both write to
     * companyAuthState, so collectors cannot tell which request a result came from.
     */
    fun loadLastCompanyAuthDetail() {
        repository.getLastCompanyAuthDetail()
            .onStart { mutableIdentification.emit(IdentificationEvent.Loading) }
            .onEach { mutableCompanyAuthState.emit(CompanyAuthState.Success(it)) }
            .catch {
                if (it is ApiException) {
                    mutableCompanyAuthState.emit(CompanyAuthState.Error(it))
                } else {
                    mutableCompanyAuthState.emit(CompanyAuthState.Error(ApiException(1000, "未知错误 - ${it.message}")))
                }
            }
            .onCompletion { mutableIdentification.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }

    fun loadSignAuthResultInfo() {
        CompanyAuthApi.queryAuthElectronicSignatureStateFlow()
            .onStart { mutableSignAuthResult.emit(SignAuthEvent.SignAuthLoading) }
            .onEach { if (it != null) mutableSignAuthResult.emit(SignAuthEvent.SignAuthResult(it)) }
            .catch { mutableIdentification.emit(IdentificationEvent.Error(it.message)) }
            .onCompletion { mutableSignAuthResult.emit(SignAuthEvent.SignAuthFailure) }
            .launchIn(viewModelScope)
    }
}
