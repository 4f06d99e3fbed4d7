/*
 * Runs the electronic-signature requests in viewModelScope and republishes their results on hot
 * flows, with progress reported on a common status flow. Each request method collects a cold flow,
 * passes every value to its own private MutableSharedFlow, and wraps the run in Loading, Error and
 * Completed events. Callers read results through the matching get…Flow accessor. These shared
 * flows are built with no replay and no buffer, so a value emitted while nothing collects is
 * dropped. The collector must therefore subscribe before the request starts.
 */
package com.rallato.clientapp.signature.electronic.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.common.common.bean.CompanyBaseInfoBean
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.management.netdata.CompanyAuthApi
import com.rallato.clientapp.signature.fadada.FaDaDaAuthInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * All requests report progress on one shared status flow, so overlapping calls interleave their
 * Loading and Completed events.
 */
class SignatureViewModel : ViewModel() {

    /**
     * Owned by this ViewModel and used by every request except the authorization-state query,
     * which calls CompanyAuthApi directly.
     */
    private val repository: SignatureApi = SignatureApi()

    /**
     * emit on a default MutableSharedFlow suspends until every current collector has taken the
     * event, so a slow status collector holds up the request that emits.
     */
    private val _status = MutableSharedFlow<IdentificationEvent>()
    /**
     * Renames the generated getter on the JVM so it does not clash with getStatus() below, which
     * would otherwise have the same signature.
     */
    @get:JvmName("statusFlow")
    val status = _status.asSharedFlow()

    /**
     * Each pair keeps the mutable flow private for emitting. Its read-only view is what the
     * accessor returns, so callers can only collect.
     */
    private val _userInfo = MutableSharedFlow<String>()
    private val userInfo = _userInfo.asSharedFlow()

    private val _authState = MutableSharedFlow<ValidateSignatureVO>()
    private val authState = _authState.asSharedFlow()

    private val _companyInfo = MutableSharedFlow<CompanyBaseInfoBean>()
    private val companyInfo = _companyInfo.asSharedFlow()

    private val _faDaDaAuthInfo = MutableSharedFlow<FaDaDaAuthInfo>()
    private val faDaDaAuthInfo = _faDaDaAuthInfo.asSharedFlow()

    private val _faDaDaAuthUrl = MutableSharedFlow<String>()
    private val faDaDaAuthUrl = _faDaDaAuthUrl.asSharedFlow()

    /**
     * The state lands on the flow returned by getAuthStateFlow, and Completed is still emitted
     * after a success or an Error.
     */
    fun getAuthElectronicSignatureState() {
        CompanyAuthApi.queryAuthElectronicSignatureStateFlow()
            .onEach { info ->
                _authState.emit(info)
            }.catch {
                // Failures here are printed and reported as Error on _status; unlike the other
                // requests this one never emits Loading.
                it.printStackTrace()
                _status.emit(IdentificationEvent.Error(it.message))
            }
            .onCompletion { _status.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)

    }

    /**
     * 获取企业信息
     */
    fun getCompanyInfoFlow(): SharedFlow<CompanyBaseInfoBean> {
        return companyInfo
    }

    /**
     * 获取企业信息
     */
    fun getCompanyInfo(id: String) {
        // catch sits before onCompletion, so a failure yields Loading, Error, then Completed, and
        // a success yields Loading, the value, then Completed. Each call starts a new, independent
        // collection.
        repository.getCompanyAuthInfo(id)
            .onStart { _status.emit(IdentificationEvent.Loading) }
            .onEach { _companyInfo.emit(it) }
            .catch { e -> _status.emit(IdentificationEvent.Error(e.message)) }
            .onCompletion { _status.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }

    /**
     * 获取法大大授权信息
     */
    fun getFaDaDaAuthInfoFlow(): SharedFlow<FaDaDaAuthInfo> {
        return faDaDaAuthInfo
    }

    /**
     * 获取法大大授权信息
     */
    fun getFaDaDaAuthInfo() {
        repository.getFaDaDaAuthInfo()
            .onStart { _status.emit(IdentificationEvent.Loading) }
            .onEach { _faDaDaAuthInfo.emit(it) }
            .catch { e -> _status.emit(IdentificationEvent.Error(e.message)) }
            .onCompletion { _status.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }

    /**
     * 获取法大大授权URL
     */
    fun getFaDaDaAuthUrl(accountType: Int) {
        // accountType is passed through unchanged, and the URL is delivered on
        // getFaDaDaAuthUrlFlow.
        repository.getFaDaDaAuthUrl(accountType)
            .onStart { _status.emit(IdentificationEvent.Loading) }
            .onEach { _faDaDaAuthUrl.emit(it) }
            .catch { e -> _status.emit(IdentificationEvent.Error(e.message)) }
            .onCompletion { _status.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }

    /**
     * 获取法大大授权URL
     */
    fun getFaDaDaAuthUrlFlow(): SharedFlow<String> {
        return faDaDaAuthUrl
    }

    /**
     * 获取电子印章授权状态
     */
    fun getAuthStateFlow(): SharedFlow<ValidateSignatureVO> {
        return authState
    }

    /**
     * 获取电子印章持有人信息
     */
    fun getSignatureUserInfoFlow(): SharedFlow<String> {
        return userInfo
    }

    /**
     * 获取电子印章持有人信息
     */
    fun getSignatureUserInfo() {
        // The holder info arrives as a String on getSignatureUserInfoFlow.
        repository.querySignatureUseInfo()
            .onStart { _status.emit(IdentificationEvent.Loading) }
            .onEach { _userInfo.emit(it) }
            .catch { e -> _status.emit(IdentificationEvent.Error(e.message)) }
            .onCompletion { _status.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }

    /**
     * 获取请求状态
     */
    fun getStatus(): SharedFlow<IdentificationEvent> {
        // Returns the same flow as status. A subscriber that joins after Loading was emitted never
        // receives it.
        return status
    }
}
