/*
 * Contract for a server response: status checks, error code and messages, and conversion of a
 * failed result into an ApiException.
 */
package app.api

import net.ApiException

interface ApiResult {
  fun isNeedShowToast(): Boolean
  fun isNeedVerifyMachine(): Boolean
  fun isValidateVisitorErr(): Boolean
  fun isVersionForeUpdate(): Boolean
  fun isSigExpired(): Boolean
  fun isReqSuccess(): Boolean
  fun getIServerErrorCode(): Int
  fun getDetailsMessage(): String
  fun getServerMessage(): String?
  fun createResultErrorException(): ApiException
}
