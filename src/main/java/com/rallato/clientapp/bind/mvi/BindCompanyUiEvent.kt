package com.rallato.clientapp.bind.mvi

import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.common.company.bean.OcrResultBean

/**
 * What the licence-photo step tells the bind form: the photo is uploaded (its stored file), or
 * the recognition of it failed, found nothing, or gave a result. Emitted by
 * BindCompanyViewModel.imgOcr, shown by BindCompanyFragment.
 */
sealed interface BindCompanyUiEvent {
    data class UploadFinished(val result: CommonFileUploadModel) : BindCompanyUiEvent
    data object OcrFailed : BindCompanyUiEvent
    data object OcrNoResult : BindCompanyUiEvent
    data class OcrResult(val result: OcrResultBean?) : BindCompanyUiEvent
}
