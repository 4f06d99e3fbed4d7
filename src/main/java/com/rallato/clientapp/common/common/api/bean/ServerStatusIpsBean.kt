/*
 * Base status for responses whose result code arrives in status rather than code, implementing
 * ApiResult from status, hasUse, msg, help and errorDetail. Success is status 0, and encryption is
 * hasUse 1. Signature expiry uses HttpClient's Ips-specific check rather than the code-based one.
 * Errors become an ApiException carrying status and msg().
 */
package com.rallato.clientapp.common.common.api.bean

import app.api.ApiResult
import app.api.stringOrDefault
import network2.HttpClient
import net.ApiException

/**
 * 公共状态东西基类
 * * 详情接口，返回的json状态码是 status 与一般的 code 不同
 * * @param help 错误详情
 *
 */
open class ServerStatusIpsBean : IApiBean, ApiResult {

    var status: Int = 0

    var hasUse: Int = 0

    var msg: String? = null

    var help: String? = ""

    var errorDetail: String? = ""


    override fun isReqSuccess(): Boolean {
        return status == 0
    }

    /**
     * 详情数据是否加密的
     */
    open fun isEncrypted(): Boolean = hasUse == 1

    // 服务器升级强制更新
    override fun isVersionForeUpdate(): Boolean = status == 20226

    override fun isSigExpired(): Boolean = HttpClient.isIpsSigExpired(status)

    override fun isNeedVerifyMachine(): Boolean = HttpClient.isNeedVerifyMachine(status)

    /**
     * 游客访问是否出错
     */
    override fun isValidateVisitorErr(): Boolean = HttpClient.isValidateVisitorErr(status)

    override fun isNeedShowToast(): Boolean = HttpClient.isNeedShowToast(status)

    fun msg(): String {
        // Status -125 gets a fixed password-error text; otherwise help is preferred, then msg,
        // then a fixed failure text, each through stringOrDefault.
        return if (status == -125) {
            "密码错误"
        } else help.stringOrDefault(msg.stringOrDefault("获取数据失败"))
    }

    override fun createResultErrorException(): ApiException {
        return ApiException(status, msg())
    }

    override fun getIServerErrorCode(): Int {
        return status
    }

    override fun getServerMessage(): String? {
        // Returns the raw msg, not the help-based text that msg() builds.
        return msg
    }

    override fun getDetailsMessage(): String {
        return errorDetail ?: ""
    }
}
