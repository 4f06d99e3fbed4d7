/*
 * Drives a company-binding screen by launching repository flows in viewModelScope and republishing
 * their results on separate shared flows, plus one state flow for the privilege comparison. Most
 * request methods follow the same chain: they emit Loading on start, forward data, turn failures
 * into Error events and emit Completed at the end, all on the identification flow. The privilege
 * comparison is fetched once at construction. Image OCR chains a file upload into a
 * text-recognition call. The shared flows have no replay, so an event emitted while nothing is
 * collecting is dropped.
 */
package com.rallato.clientapp.bind.mvi

import android.util.ArrayMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.bind.compare.bean.BindPrivilegeCompareBean
import com.rallato.clientapp.bind.compare.viewmodel.BindPrivilegeCompareRepository
import com.rallato.clientapp.common.coroutine.upload.upLoadFile
import com.rallato.clientapp.management.bean.BindCompanyResultBean
import com.rallato.clientapp.management.bean.BindCompanyTradeBean
import company.bind.BindCompanyInputContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import java.io.File

class BindCompanyViewModel : ViewModel() {

    val repository = BindCompanyApi()
    private val compareRepository = BindPrivilegeCompareRepository()


    /**
     * All requests share this one loading and error channel, so Loading and Completed events from
     * concurrent requests interleave here.
     */
    private val mutableIdentification = MutableSharedFlow<IdentificationEvent>()
    val identification = mutableIdentification.asSharedFlow()

    private val mutableAuthInfo = MutableSharedFlow<CompanyAuthInfoBean>()
    val authInfo = mutableAuthInfo.asSharedFlow()

    private val mutableUiEvent = MutableSharedFlow<BindCompanyUiEvent>()
    val uiEvents = mutableUiEvent.asSharedFlow()

    private val mutableBindResult = MutableSharedFlow<BindCompanyResultBean>()
    val bindResult = mutableBindResult.asSharedFlow()

    /**
     * Starts with a default bean so collectors always get a value, even before or without a
     * successful fetch.
     */
    private val mutablePrivilegeCompare = MutableStateFlow<BindPrivilegeCompareBean>(
        BindPrivilegeCompareBean()
    )
    val privilegeCompare: StateFlow<BindPrivilegeCompareBean> = mutablePrivilegeCompare.asStateFlow()


    private val mutableSameTradeList = MutableSharedFlow<List<BindCompanyTradeBean>>()
    val sameTradeList = mutableSameTradeList.asSharedFlow()

    private val mutableMonitorEvents = MutableSharedFlow<MonitorEvent>()

    val monitorEvents = mutableMonitorEvents.asSharedFlow()

    init {
        // Runs once per ViewModel instance, so the comparison config is requested when the
        // screen's ViewModel is created.
        observeBindPrivilege()
    }

    private fun observeBindPrivilege() {
        // flowOn only moves the upstream request onto IO, while the emit in onEach runs on
        // viewModelScope's dispatcher.
        compareRepository.requireEmpowerEquityConfigBean()
            .flowOn(Dispatchers.IO)
            .onEach {
                mutablePrivilegeCompare.emit(it)
            }
            // errors are ignored; the default bean stays
            .catch { }
            .launchIn(viewModelScope)
    }

    fun addMonitor(bean: BindCompanyTradeBean) {
        // Missing name, eid or logo become empty strings instead of failing, and type is fixed at
        // 1 for both add and delete.
        repository.addMonitorTask(
            bean.name ?: "",
            eid = bean.eid ?: "",
            logoUrl = bean.logo_url ?: "",
            type = 1
        )
            .onStart {
                mutableIdentification.emit(IdentificationEvent.Loading)
            }
            .onEach {
                // -2 and -1 report a failed add, 0 a success, anything else is an error
                when (it.code) {
                    -2, -1 -> mutableMonitorEvents.emit(
                        MonitorEvent.AddMonitorOverLimit(
                            it.data,
                            bean
                        )
                    )

                    0 -> mutableMonitorEvents.emit(MonitorEvent.AddMonitorSuccess(it.data, bean))
                    else -> throw Throwable(it.errorDetail)
                }
            }
            .catch {
                // This receives network failures and also the Throwable thrown for unexpected
                // codes, so code 5 ends up as an Error event carrying errorDetail.
                mutableIdentification.emit(IdentificationEvent.Error(it.message))
            }
            .onCompletion {
                // Sits after catch, so Completed is emitted on both success and failure and always
                // follows any Error.
                mutableIdentification.emit(IdentificationEvent.Completed)
            }
            .launchIn(viewModelScope)

    }

    fun bindCompany(
        inputContent: BindCompanyInputContent,
        pageName: String,
        pageUrl: String,
        consultCode: String
    ) {
        // When no company was picked from the list, companyListModel is null and logo, short name
        // and credit code are sent as empty strings.
        repository.bindCompany(ArrayMap<String, String>().apply {
            put("username", inputContent.username)
            put("companyName", inputContent.inputCompanyName)
            put("proveImgs", inputContent.proveImg)
            put("companyLogo", inputContent.companyListModel?.companyLogo.orEmpty())
            put("companyShortName", inputContent.companyListModel?.shortName.orEmpty())
            put("creditCode", inputContent.companyListModel?.keyNo.orEmpty())
            put("pageName", pageName)
            put("pageUrl", pageUrl)
            put("consultCode", consultCode)
        })
            .onStart {
                mutableIdentification.emit(IdentificationEvent.Loading)
            }
            .onEach {
                mutableBindResult.emit(it)
            }
            .catch {
                mutableIdentification.emit(IdentificationEvent.Error(it.message))
            }
            .onCompletion {
                mutableIdentification.emit(IdentificationEvent.Completed)
            }
            .launchIn(viewModelScope)
    }

    fun deleteMonitor(bean: BindCompanyTradeBean) {
        repository.deleteMonitorTask(bean.name ?: "", eid = bean.eid ?: "", type = 1)
            .onStart {
                mutableIdentification.emit(IdentificationEvent.Loading)
            }
            .onEach {
                // Each item the delete flow emits counts as success, whatever it contains.
                mutableMonitorEvents.emit(MonitorEvent.DeleteMonitorSuccess(bean))
            }
            .catch {
                mutableIdentification.emit(IdentificationEvent.Error(it.message))
            }
            .onCompletion {
                mutableIdentification.emit(IdentificationEvent.Completed)
            }
            .launchIn(viewModelScope)
    }

    fun getBindApplyDetail(id: String) {
        repository.getBindAuthApplyDetail(id)
            .onStart {
                mutableIdentification.emit(IdentificationEvent.Loading)
            }
            .onEach {
                // A null detail emits nothing on authInfo, but Loading and Completed are still
                // sent.
                if (it != null) {
                    mutableAuthInfo.emit(it)
                }
            }
            .catch {
                mutableIdentification.emit(IdentificationEvent.Error(it.message))
            }
            .onCompletion {
                mutableIdentification.emit(IdentificationEvent.Completed)
            }
            .launchIn(viewModelScope)
    }

    fun getCompanySameTradeList(id: String) {
        // This request emits no Loading or Completed, yet its failures still reach the shared
        // identification channel.
        repository.getCompanySameTradeList(id)
            .onEach {
                mutableSameTradeList.emit(it)
            }
            .catch {
                mutableIdentification.emit(IdentificationEvent.Error(it.message))
            }
            .launchIn(viewModelScope)
    }

    fun imgOcr(img: File) {
        // Flow: the upload result is checked, UploadFinished is emitted, then flatMapConcat
        // switches to the recognition flow whose items reach onEach.
        upLoadFile(img)
            .onStart {
                mutableIdentification.emit(IdentificationEvent.Loading)
            }
            .flatMapConcat {
                // an upload without a download location counts as a failed OCR
                if (it == null || it.downloadLocation.isEmpty()) {
                    // The message only makes the throw reach catch, which ignores it and emits
                    // OcrFailed.
                    throw Throwable(BindCompanyUiEvent.OcrFailed.toString())
                }
                // Emitted before recognition starts, so the UI gets the uploaded file even if OCR
                // later fails.
                mutableUiEvent.emit(
                    BindCompanyUiEvent.UploadFinished(
                        it
                    )
                )
                repository.recognizeGeneralText(it.downloadLocation)
            }
            .catch {
                // Placed before onEach, so on failure no result event follows, and OCR errors
                // surface only as OcrFailed, never as an identification Error.
                mutableUiEvent.emit(BindCompanyUiEvent.OcrFailed)
            }
            .onEach {
                // isNullOrEmpty accepts the nullable chain, so both a null response and a null or
                // empty data give true and emit OcrNoResult.
                when (it?.data.isNullOrEmpty()) {
                    true -> mutableUiEvent.emit(BindCompanyUiEvent.OcrNoResult)
                    else -> mutableUiEvent.emit(BindCompanyUiEvent.OcrResult(it))
                }
            }
            .onCompletion {
                // Pairs with the Loading from onStart; it runs after success, after a caught
                // failure, and after OcrNoResult.
                mutableIdentification.emit(IdentificationEvent.Completed)
            }
            .launchIn(viewModelScope)
    }
}
