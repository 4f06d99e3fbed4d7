package api

import com.melrinex.vendor.http.respond.error.HttpResultError

/**
 * What every server answer tells about itself; checkResponse (com.melrinex.vendor.http) reads it
 * to decide between success, re-login, forced update, device verification and a plain error.
 */
interface Response {
    val isReqSuccess: Boolean
    val isSigExpired: Boolean
    val isVersionForeUpdate: Boolean
    val isNeedVerifyMachine: Boolean
    val isNeedShowToast: Boolean
    val isValidateVisitorErr: Boolean
    val iServerErrorCode: Int
    val serverMessage: String

    fun createErrorException(): HttpResultError

    fun getDetailsMessage(): String
}
