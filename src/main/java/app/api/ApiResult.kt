package app.api

import net.ApiException

/**
 * Status flags and messages of a server response, plus a way to turn a failure into an
 * ApiException.
 */
interface ApiResult {
  val isNeedShowToast: Boolean
  val isNeedVerifyMachine: Boolean
  val isValidateVisitorErr: Boolean
  val isVersionForeUpdate: Boolean
  val isSigExpired: Boolean
  val isReqSuccess: Boolean
  val iServerErrorCode: Int
  val detailsMessage: String?
  val serverMessage: String?
  fun createResultErrorException(): ApiException
}
