/*
 * Sealed set of upload states: two payload-free objects for idle and reset, plus success cases
 * carrying an OCR result or an uploaded-file model.
 */
package com.rallato.clientapp.bind.mvi

import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.common.company.bean.OcrResultBean

sealed interface UploadEvent {

    object UploadIdle : UploadEvent

    object UploadReset : UploadEvent

    data class OCRSuccess(val ocrResult: OcrResultBean) : UploadEvent

    data class FileUploadSuccess(val fileUpload: CommonFileUploadModel) : UploadEvent

}
