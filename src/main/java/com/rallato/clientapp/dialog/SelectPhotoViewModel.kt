/*
 * Uploads one picked image, then runs text recognition on the uploaded file's download location,
 * reporting each outcome as a PhotoUploadResult event. uploadImage validates the file, then chains
 * the RxJava upload, a blank-location check, a success event and the recognition request.
 * Subscriptions are collected in disposables and cleared in onCleared.
 */
package com.rallato.clientapp.dialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media.picker.MediaItem
import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.common.company.bean.OcrResultBean
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.tencent.mars.xlog.Log
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import network2.HttpClient
import java.io.File

class SelectPhotoViewModel : ViewModel() {
    /**
     * Applied twice in uploadImage, so the limit counts in 1,000,000-byte units rather than
     * 1,048,576.
     */
    private val sizeUnit = 1000
    private val maxSizeMb = 50
    private val disposables = CompositeDisposable()
    /**
     * Created with no replay and no extra buffer, so an event emitted while nobody collects is
     * dropped, and emit suspends until current collectors receive it.
     */
    private val mutableEvents = MutableSharedFlow<PhotoUploadResult>()
    val events = mutableEvents.asSharedFlow()
    private val uploadModel = OcrService()
    private fun hasDownloadLocation(model: CommonFileUploadModel)=model.downloadLocation.isNotBlank()
    private fun onUploadSuccess(media: MediaItem,model: CommonFileUploadModel){
        sendEvent(PhotoUploadResult.UploadSuccessResult(media,model.downloadLocation))
    }
    private fun recognizeText(model: CommonFileUploadModel): ObservableSource<OcrResultBean> {
        return uploadModel.requestGeneralOcr(model.downloadLocation)
    }

    /**
     * Launched in viewModelScope so non-suspending Rx callbacks can still emit.
     */
    private fun sendEvent(event: PhotoUploadResult) {
        viewModelScope.launch {
            mutableEvents.emit(event)
        }
    }

    private fun onUploadStart(it: Disposable?) {
        // An upload that starts is not cancelled, so no event is sent for its start.
    }

    /**
     * Only an empty data list counts as failure here and is reported with false; any other result
     * sends no event.
     */
    private fun onOcrResult(it: OcrResultBean) {
        if (it.data.isEmpty()) {
            sendEvent(PhotoUploadResult.UploadErrorResult(false))
        }
        Log.d("SelectPhotoViewModel", "uploadImage 识别成功")
    }

    /**
     * Reached for errors raised after onErrorReturnItem, since upload errors are already replaced
     * by a model at that step.
     */
    private fun onOcrError(it: Throwable) {
        Log.e("SelectPhotoViewModel", "uploadImage error:${it.message}")
        sendEvent(PhotoUploadResult.UploadErrorResult(false))
    }

    /**
     * A blank download location is reported as an error with true; a non-blank one sends nothing
     * here and is left to the success step after filter.
     */
    private fun onUploadResult(response: CommonFileUploadModel) {
        if (response.downloadLocation.isBlank()) {
            sendEvent(PhotoUploadResult.UploadErrorResult(true))
            return
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
    fun uploadImage(media: MediaItem) {
        val file = File(media.path)
        // A missing path or a directory stops here with an error event and no upload.
        if (!file.exists() || !file.isFile) return sendEvent(PhotoUploadResult.UploadErrorResult(true))
        // Size limit in MB
        if (File(media.path).length() / sizeUnit / sizeUnit > maxSizeMb) {
            sendEvent(PhotoUploadResult.MessageResult("图片大小超过50M，请重新上传"))
            return
        }
        // onErrorReturnItem turns an upload failure into a freshly constructed model that still
        // reaches onUploadResult. filter then drops items without a download location, so the
        // success event and recognition follow only a usable upload. observeOn moves just the
        // final callbacks to the main thread.
        HttpClient.uploadFile(file, null)
            .doOnSubscribe(::onUploadStart)
            .onErrorReturnItem(CommonFileUploadModel())
            .doOnNext(::onUploadResult)
            .filter(::hasDownloadLocation)
            .doOnNext{
                onUploadSuccess(media,it)
            }
            .flatMap { recognizeText(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onOcrResult,::onOcrError)
            .addTo(disposables)
    }
}
