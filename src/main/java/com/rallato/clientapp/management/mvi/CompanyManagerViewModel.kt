/*
 * Backs the company management screen as a ViewModel that turns request flows into hot shared
 * streams for the UI. Each public request method starts a new collection in viewModelScope, so the
 * work is cancelled when the ViewModel is cleared, and repeated calls run side by side. Each list
 * has its own result stream, while all three list requests report progress on one identification
 * event stream in the order Loading, then Error if the request failed, then Completed. The
 * signature check emits only non-null results.
 */
package com.rallato.clientapp.management.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.common.common.api.bean.ListX
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.empower.bean.CompanyEmpowerHolderBean
import com.rallato.clientapp.management.netdata.CompanyAuthApi

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * 企业管理mvi模型
 */

internal class CompanyManagerViewModel :ViewModel(){

    private val companyRepository = CompanyManagerApi()

    // 身份认证
    private val identificationEvents = MutableSharedFlow<IdentificationEvent>()
    /**
     * These shared flows have no replay, so a value emitted while nothing is collecting is
     * dropped; collectors must subscribe before calling a request method.
     */
    val identificationEventsFlow = identificationEvents.asSharedFlow()

    // 认证企业列表
    private val authCompanyList = MutableSharedFlow<ListX<CompanyAuthInfoBean>>()
    val authCompanyListFlow = authCompanyList.asSharedFlow()

    // 绑定企业列表
    private val bindCompanyList = MutableSharedFlow<ListX<CompanyAuthInfoBean>>()
    val bindCompanyListFlow = bindCompanyList.asSharedFlow()

    // 授权企业列表
    private val companyEmpowerList = MutableSharedFlow<ListX<CompanyEmpowerHolderBean>>()
    val companyEmpowerListFlow = companyEmpowerList.asSharedFlow()

    // 实名认证校验
    private val validateSignature = MutableSharedFlow<ValidateSignatureVO>()
    val validateSignatureFlow = validateSignature.asSharedFlow()
    /**
     * 认证企业列表
     */
    fun getAuthCompanyList(page: Int) {
        // Because catch sits before onCompletion, a failure emits Error and then Completed, since
        // onCompletion sees the flow as finished once catch has handled the exception.
        companyRepository.getAuthCompanyList(page)
            .onStart { identificationEvents.emit(IdentificationEvent.Loading) }
            .onEach {
                // emit suspends until every current collector has taken the page, so a slow
                // collector holds up this request.
                authCompanyList.emit(it)
            }
            .catch {
                identificationEvents.emit(IdentificationEvent.Error(it.message))
            }
            .onCompletion { identificationEvents.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }
    // 是否认证
    fun getAuthStatus(){
        // Unlike the list requests, this calls CompanyAuthApi directly and does not go through
        // companyRepository.
        CompanyAuthApi.queryAuthElectronicSignatureStateFlow()
            .onEach {
                // A null result is skipped, so collectors of validateSignatureFlow receive nothing
                // for that check.
                if(it!=null){
                    validateSignature.emit(it)
                }
            }
            .catch {
                // Failures here are only printed and send no Loading, Error or Completed events,
                // unlike the list requests.
                it.printStackTrace()
            }
            .launchIn(viewModelScope)
    }
    /**
     * 绑定企业列表
     */
    fun getBindCompanyList(page: Int) {
        // This uses the same Loading, Error and Completed events as the other lists, so
        // collectors cannot tell which request they belong to.
        companyRepository.getBindCompanyList(page)
            .onStart { identificationEvents.emit(IdentificationEvent.Loading) }
            .onEach {
                bindCompanyList.emit(it)
            }
            .catch {
                identificationEvents.emit(IdentificationEvent.Error(it.message))
            }
            .onCompletion { identificationEvents.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }

    /**管理员授权列表*/
    fun getCompanyEmPowerList(page: Int) {
        // page is passed through unchanged, and no range check is made here.
        companyRepository.getCompanyEmpowerList(page)
            .onStart { identificationEvents.emit(IdentificationEvent.Loading) }
            .onEach {
                companyEmpowerList.emit(it)
            }
            .catch {
                identificationEvents.emit(IdentificationEvent.Error(it.message))
            }
            .onCompletion { identificationEvents.emit(IdentificationEvent.Completed) }
            .launchIn(viewModelScope)
    }
}
