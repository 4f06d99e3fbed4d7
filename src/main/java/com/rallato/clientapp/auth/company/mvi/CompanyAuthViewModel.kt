/*
 * The view model backs a company verification screen: each public call launches a flow from
 * CompanyAuthApi or upLoadFile in viewModelScope and turns its results into events on separate
 * shared flows. Submit, tip and OCR requests emit Loading before they start and Completed when
 * they end on identificationEventFlow, while failures become Error events or idle states. The
 * flows have no replay, so a collector must subscribe before a call or it misses that call's
 * events. OCR first uploads the image, then reads the license from the uploaded location, emitting
 * the upload result before the license result.
 */
package com.rallato.clientapp.auth.company.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.common.coroutine.upload.upLoadFile
import net.ApiException
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class CompanyAuthViewModel : ViewModel() {

    private val repository: CompanyAuthApi = CompanyAuthApi()

    private val _identificationEventFlow = MutableSharedFlow<IdentificationEvent>()
    val identificationEventFlow = _identificationEventFlow.asSharedFlow()

    private val _tipEventFlow = MutableSharedFlow<CompanyAuthTipState>()
    val tipEventFlow = _tipEventFlow.asSharedFlow()

    /**
     * Nullable because both detail calls emit here, and getLastCompanyAuthDetail passes a missing
     * data field through as null.
     */
    private val _companyDetailFlow = MutableSharedFlow<CompanyAuthInfoBean?>()
    val companyDetailFlow = _companyDetailFlow.asSharedFlow()

    private val _ocrEventFlow = MutableSharedFlow<LicenseUploadResult>()
    val ocrEventFlow = _ocrEventFlow.asSharedFlow()

    private val _licenseEventFlow = MutableSharedFlow<BusinessLicenseOcrState>()
    val licenseEventFlow = _licenseEventFlow.asSharedFlow()

    private val _companyAuthEventFlow = MutableSharedFlow<AuthResult>()
    val companyAuthEventFlow = _companyAuthEventFlow.asSharedFlow()

    /**
     * 企业认证提交
     */
    fun companyAuth(operationType: String, // 企业认证操作类型
                    companyType: String, // 企业类型
                    licenseUrl: String, // 营业执照
                    companyName: String, // 公司名称
                    legal: String, // 法人
                    creditCode: String, // 统一社会信用代码
                    provinceCode: String, // 注册地址省code
                    provinceName: String, // 注册地址省
                    cityCode: String, // 注册地址市code
                    cityName: String, // 注册地址市
                    countyCode: String, // 注册地址区code
                    countyName: String, // 注册地址区
                    isUpdate: Boolean) {
        // The credit code is looked up first, so a company already on record is not created again
        // unless the rule below allows it.
        repository.getCompanyBaseInfo(creditCode)
                .onStart {
                    _identificationEventFlow.emit(IdentificationEvent.Loading)
                }.flatMapConcat {
                    // Trace: data null creates the company; data present with isUpdate false
                    // cancels; data present with isUpdate true creates only when isAlreadyJoin()
                    // is false and cancels otherwise.
                    if (it.data != null && !(isUpdate && it.data!!.isAlreadyJoin())) {
                        _companyAuthEventFlow.emit(AuthResult.AuthCancelled)
                        // An empty value keeps the chain going to onCompletion while the
                        // isNotEmpty check below skips it, so a cancelled submit emits no success.
                        flowOf("")
                    } else {
                        repository.createCompany(
                                operationType,
                                companyType,
                                licenseUrl,
                                companyName,
                                legal,
                                creditCode,
                                provinceCode,
                                provinceName,
                                cityCode,
                                cityName,
                                countyCode,
                                countyName, )
                    }
                }.onEach {
                    if (it.isNotEmpty()) {
                        _companyAuthEventFlow.emit(AuthResult.AuthSuccess(it))
                    }
                }.catch {
                    // On a new submission, an ApiException with code 20223 emits AuthIdle instead
                    // of an error; when isUpdate is true, every failure becomes an Error event.
                    if (isUpdate || !(it is ApiException && it.code == 20223)) {
                        _identificationEventFlow.emit(IdentificationEvent.Error(it.message))
                    } else {
                        _companyAuthEventFlow.emit(AuthResult.AuthIdle)
                    }
                }.onCompletion {
                    // Runs after success and after a caught failure alike, so every Loading
                    // emitted above is followed by Completed.
                    _identificationEventFlow.emit(IdentificationEvent.Completed)
                }.launchIn(viewModelScope)
    }

    /**
     * 获取企业工商详情
     */
    fun getCompanyDetailInfo(code: String) {
        // Unlike the submit path, this emits no Loading or Completed, and its failures share the
        // Error channel with the other requests.
        repository.getCompanyDetailInfo(code).onEach {
            _companyDetailFlow.emit(it)
        }.catch {
            _identificationEventFlow.emit(IdentificationEvent.Error(it.message))
        }.launchIn(viewModelScope)
    }

    /**
     * 获取上一次提交的认证信息详情
     */
    fun getLastCompanyAuthDetail() {
        // Only the data field is forwarded, so a response without data reaches collectors as null.
        repository.getLastCompanyAuthDetail().map {
            it.data
        }.onEach {
            _companyDetailFlow.emit(it)
        }.catch {
            _identificationEventFlow.emit(IdentificationEvent.Error(it.message))
        }.launchIn(viewModelScope)
    }

    /**
     * 获取企业开通tip
     */
    fun getTipInfo() {
        // Any failure here yields EmptyTip rather than an Error event, so the screen shows no
        // error for a missing tip.
        repository.getTipInfo()
                .onStart {
                    _identificationEventFlow.emit(IdentificationEvent.Loading)
                }.onEach {
                    _tipEventFlow.emit(CompanyAuthTipState.TipInfo(it))
                }.catch {
                    _tipEventFlow.emit(CompanyAuthTipState.EmptyTip)
                }.onCompletion {
                    _identificationEventFlow.emit(IdentificationEvent.Completed)
                }.launchIn(viewModelScope)
    }

    /**
     * ocr识别营业执照
     */
    fun ocrBusinessLicense(file: File) {
        upLoadFile(file)
                .onStart {
                    _identificationEventFlow.emit(IdentificationEvent.Loading)
                }.flatMapConcat {
                    // A null upload result and an empty downloadLocation both count as failure,
                    // since the length falls back to 0 and 0 > 0 is false.
                    if (it?.downloadLocation?.length ?: 0 > 0) {
                        _ocrEventFlow.emit(LicenseUploadResult.UploadSuccess(it!!))
                        repository.getCompanyBusinessLicense(it.downloadLocation)
                    } else {
                        // The thrown Throwable is handled by the catch below, which emits
                        // UploadIdle.
                        throw Throwable("图片上传失败")
                    }

                }.onEach {
                    // A null license result from the OCR request emits IdleState rather than
                    // OcrSuccess.
                    if (it != null) {
                        _licenseEventFlow.emit(BusinessLicenseOcrState.OcrSuccess(it))
                    } else {
                        _licenseEventFlow.emit(BusinessLicenseOcrState.IdleState)
                    }
                }.catch {
                    // Upload failures, OCR failures and the thrown upload error all end here with
                    // UploadIdle and no Error event.
                    _ocrEventFlow.emit(LicenseUploadResult.UploadIdle)
                }.onCompletion {
                    _identificationEventFlow.emit(IdentificationEvent.Completed)
                }.launchIn(viewModelScope)
    }
}
