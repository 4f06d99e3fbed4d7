package com.rallato.clientapp.auth.company.mvi

import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel

/**
 * The idle state is the value held before any upload has succeeded.
 */
sealed interface UploadResult2 {
  object UploadIdle : UploadResult2
  data class UploadSuccess(val fileUpload: CommonFileUploadModel) : UploadResult2
}
