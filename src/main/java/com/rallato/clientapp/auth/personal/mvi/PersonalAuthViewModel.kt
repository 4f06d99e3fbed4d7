/*
 * Runs the requests behind the personal identity verification screen and publishes each outcome on
 * its own shared flow for the UI. Each public method starts a flow from PersonalAuthApi or the
 * upload helper in viewModelScope, so the work stops when the ViewModel is cleared. Loading,
 * Completed and error messages all go through identificationFlow, and data goes to the flow that
 * matches its kind. Both OCR methods first upload the image, then announce the uploaded file on
 * uploadFlow. They then pass its stored location to OCR and route the result through
 * handleNextProcess.
 */
package com.rallato.clientapp.auth.personal.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.auth.bean.AuthCardTypeBean
import com.rallato.clientapp.auth.bean.DictionaryGetConfig
import com.rallato.clientapp.auth.bean.IDCardModel
import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.common.coroutine.upload.upLoadFile
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class PersonalAuthViewModel : ViewModel() {

    private val repository = PersonalAuthApi()

    /**
     * None of these shared flows has a replay or a buffer. An event emitted while nothing is
     * collecting is dropped, and emit suspends until the current collectors take it. Collectors
     * must subscribe before the request methods are called.
     */
    private val identificationEvents = MutableSharedFlow<IdentificationEvent>()
    /**
     * 加载状态与错误提示
     */
    val identificationFlow: SharedFlow<IdentificationEvent> = identificationEvents.asSharedFlow()


    private val dictionaryConfigEvents = MutableSharedFlow<DictionaryGetConfig>()
    /**
     * 是否跳过人脸识别
     */
    val dictionaryConfigFlow: SharedFlow<DictionaryGetConfig> = dictionaryConfigEvents.asSharedFlow()

    private val uploadEvents = MutableSharedFlow<CommonFileUploadModel>()
    /**
     * 上传图片
     */
    val uploadFlow: SharedFlow<CommonFileUploadModel> = uploadEvents.asSharedFlow()

    private val idCardEvents = MutableSharedFlow<IDCardModel>()
    /**
     * OCR识别证件
     */
    val idCardFlow: SharedFlow<IDCardModel> = idCardEvents.asSharedFlow()

    private val authCardTypeEvents = MutableSharedFlow<List<AuthCardTypeBean>>()
    /**
     * 获取认证证件类型列表
     */
    val authCardTypeFlow: SharedFlow<List<AuthCardTypeBean>> = authCardTypeEvents.asSharedFlow()

    private val authResultEvents = MutableSharedFlow<IdentifyAuthResult>()
    /**
     * 用户身份认证结果
     */
    val authResultFlow: SharedFlow<IdentifyAuthResult> = authResultEvents.asSharedFlow()

    /**
     * OCR识别证件公共流程处理
     */
    private fun handleNextProcess(flow: Flow<IDCardModel?>): Job = flow.catch {
        identificationEvents.emit(IdentificationEvent.Error(it.message))
    }.onEach {
        // A null result and one flagged isIllegalState both become the 无效证件 error, and nothing
        // reaches idCardFlow.
        val model = if (it == null || it.isIllegalState) null else it
        if (model == null) {
            identificationEvents.emit(IdentificationEvent.Error("无效证件"))
            return@onEach
        }
        // An under-14 card is not stopped here. Collectors get the Error with its errorType and
        // then the same model on idCardFlow.
        if (model.isUnder14Age) {
            identificationEvents.emit(IdentificationEvent.Error("未满14周岁", model.errorType))
        }
        idCardEvents.emit(model)
    }.onCompletion {
        // onCompletion runs after success, error or cancellation, so the Loading from onStart is
        // always paired with Completed.
        identificationEvents.emit(IdentificationEvent.Completed)
    }.launchIn(viewModelScope)

    /**
     * 获取认证证件类型列表
     */
    fun getAuthCardTypeList() {
        // No Loading or Completed is sent here. A failure surfaces only as an Error event.
        repository.reqCardTypeList().onEach {
            // The catch sits after onEach, so it also covers a failure while emitting the list.
            authCardTypeEvents.emit(it)
        }.catch {
            identificationEvents.emit(IdentificationEvent.Error(it.message))
        }.launchIn(viewModelScope)
    }

    /**
     * OCR识别证件
     */
    fun getCertificateInfo(type: String, file: File) {
        // flatMapConcat handles upload results one at a time. A null result or an empty
        // downloadLocation throws, and the catch in handleNextProcess turns that into an Error
        // carrying the upload message.
        handleNextProcess(upLoadFile(file)
            .onStart { identificationEvents.emit(IdentificationEvent.Loading) }
            .flatMapConcat {
                if (it != null && it.downloadLocation.isNotEmpty()) {
                    // The upload is published before OCR starts, so the UI gets the stored file
                    // even if OCR fails later.
                    uploadEvents.emit(it)
                    repository.ocrCertificate(type, it.downloadLocation)
                } else throw Throwable("上传图片失败，请重新上传")

            })
    }

    /**
     * OCR识别身份证
     */
    fun getIdCardInfo(file: File) {
        // This is the same path as getCertificateInfo, except that OCR is requested without a
        // document type.
        handleNextProcess(upLoadFile(file)
            .onStart { identificationEvents.emit(IdentificationEvent.Loading) }
            .flatMapConcat {
                if (it != null && it.downloadLocation.isNotEmpty()) {
                    uploadEvents.emit(it)
                    repository.ocrIdCard(it.downloadLocation)
                } else throw Throwable("上传图片失败，请重新上传")
            })
    }

    /**
     * 用户身份认证
     */
    fun identifyAuth(
        authLevel: String,
        authType: String,
        cardType: String,
        frontImg: String?,
        certificateAuthUrl: String?,
        certificateType: String,
        faceId: String,
        idNumber: String,
        name: String,
        orderNo: String,
        realStatus: String
    ) {
        repository.identityAuth(
            authLevel,
            authType,
            cardType,
            frontImg,
            certificateAuthUrl,
            certificateType,
            faceId,
            idNumber,
            name,
            orderNo,
            realStatus
        ).onStart {
            identificationEvents.emit(IdentificationEvent.Loading)
        }.onEach {
            // Every value from identityAuth is wrapped as a success result.
            authResultEvents.emit(IdentifyAuthResult.IdentifyAuthSuccess(it))
        }.catch {
            // Only code 20225 (the ID number is verified by another account) is IdentifyAuthEmpty;
            // any other failure is an Error with its message.
            if ((it as? net.ApiException)?.code == 20225) {
                authResultEvents.emit(IdentifyAuthResult.IdentifyAuthEmpty)
            } else {
                identificationEvents.emit(IdentificationEvent.Error(it.message))
            }
        }.onCompletion {
            identificationEvents.emit(IdentificationEvent.Completed)
        }.launchIn(viewModelScope)
    }

    /**
     * 是否跳过人脸识别
     */
    fun isSkipFaceCore() {
        repository.reqIsSkipFaceCore().onStart {
            identificationEvents.emit(IdentificationEvent.Loading)
        }.onEach {
            if (null != it) {
                // A null config produces no data event, and the caller sees only Loading and then
                // Completed.
                dictionaryConfigEvents.emit(it)
            }
        }.catch {
            identificationEvents.emit(IdentificationEvent.Error(it.message))
        }.onCompletion {
            identificationEvents.emit(IdentificationEvent.Completed)
        }.launchIn(viewModelScope)
    }


}
