/*
 * Base status fields for API responses, implementing ApiResult from code, hasUse, msg and
 * errorDetail. Success means code 0, and encryption means hasUse 1. Code 20226 is checked
 * directly, while the signature, machine-verification, visitor and toast checks pass code to
 * HttpClient. Errors become an ApiException built from code and msg().
 */
package com.rallato.clientapp.common.common.api.bean

import app.api.ApiResult
import network2.HttpClient
import net.ApiException

/**
 * 公共状态东西基类
 */
open class ServerStatusBean : IApiBean, ApiResult {

    var code: Int = 0

    var hasUse: Int = 0

    var data1: String? = null
        private set

    var msg: String? = ""

    var errorDetail: String? = ""


    override fun isReqSuccess(): Boolean = code == 0

    /**
     * 详情数据是否加密的
     */
    open fun isEncrypted(): Boolean = hasUse == 1

    override fun isVersionForeUpdate(): Boolean = code == 20226

    override fun isSigExpired(): Boolean = HttpClient.isSigExpired(code)

    override fun isNeedVerifyMachine(): Boolean = HttpClient.isNeedVerifyMachine(code)

    /**
     * 游客访问是否出错
     */
    override fun isValidateVisitorErr(): Boolean = HttpClient.isValidateVisitorErr(code)

    override fun isNeedShowToast(): Boolean = HttpClient.isNeedShowToast(code)

    fun msg(): String {
        // A null msg falls back to a fixed failure text, while an empty string is returned as it
        // is.
        return msg ?: "获取数据失败"
    }

    override fun createResultErrorException(): ApiException {
        return ApiException(code, msg())
    }

    override fun getIServerErrorCode(): Int {
        return code
    }

    override fun getServerMessage(): String? {
        return msg
    }

    override fun getDetailsMessage(): String {
        return errorDetail ?: ""
    }

}
