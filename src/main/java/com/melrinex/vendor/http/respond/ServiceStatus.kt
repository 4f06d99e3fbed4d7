/*
 * Serializable server reply status that maps one response code onto the success, expiry, update,
 * verification and toast flags overridden from ResponseBase. Every flag, and the error built for
 * failures, reads the same code, so a present status overrides code everywhere.
 */
package com.melrinex.vendor.http.respond

import com.melrinex.vendor.http.isKnownErrorCode
import com.melrinex.vendor.http.respond.error.HttpResultError
import kotlinx.serialization.Serializable

@Serializable
open class ServiceStatus : ResponseBase() {

    var code = 0

    var msg: String? = null

    val help:String?=null

    val status: Int? = null

    /*
    * 服务端返回的错误信息
    *
    * */
    val errorDetail: String? = null


    /**
     * For example, status 103 with code 0 yields 103, so isReqSuccess is false and isSigExpired
     * true.
     */
    private fun respondCode(): Int = status ?: code


    override val isReqSuccess: Boolean
        get() = respondCode() == 0

    override val isSigExpired: Boolean
        get() = respondCode() == 103 || respondCode() == 111

    override val isVersionForeUpdate: Boolean
        get() = respondCode() == 20226

    override val isNeedVerifyMachine: Boolean
        get() = isKnownErrorCode(respondCode())


    override val isNeedShowToast: Boolean
        get() = respondCode() == 111

    override val isValidateVisitorErr: Boolean
        get() = respondCode() == 110

    /**
     * A missing msg becomes an empty message rather than null.
     */
    override fun createErrorException(): HttpResultError =
        HttpResultError(respondCode(), msg ?: "")

    override fun getDetailsMessage(): String = errorDetail ?: ""

    override val iServerErrorCode: Int
        get() = respondCode()

    override val serverMessage: String
        get() = msg ?: ""

    open val isEncrypted: Boolean
        get() = hasUse == 1

}
