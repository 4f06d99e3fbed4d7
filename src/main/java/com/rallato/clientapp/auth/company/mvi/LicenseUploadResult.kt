/*
 * Upload state for a license file: idle, or success holding its CommonFileUploadModel.
 */
package com.rallato.clientapp.auth.company.mvi

import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel

sealed interface LicenseUploadResult {
  object UploadIdle : LicenseUploadResult
  data class UploadSuccess(val fileUpload: CommonFileUploadModel) : LicenseUploadResult
}
