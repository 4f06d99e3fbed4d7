/*
 * Holds the integer codes the HTTP layer attaches to HttpResultError; the 1000 to 1006 codes are
 * the ones toHttpResultError assigns to transport and parsing failures, and isKnownErrorCode tests
 * membership in a fixed subset of the rest.
 */
package com.melrinex.vendor.http

object ErrorCodes {
    /** 未知错误 */
    const val ERR_UNKNOWN = 1000
    /** 解析错误 */
    const val ERR_JSON_PARSE = 1001
    /** 网络连接错误 */
    const val ERR_CONNECTION_FAIL = 1002
    /** 网络错误 */
    const val ERR_NETWORK = 1003
    /** 证书验证失败 */
    const val ERR_CERT_VERIFIED = 1005
    /** 连接超时 */
    const val ERR_CONNECTION_TIMEOUT = 1006

    /** 登录信息过期 */
    const val ERR_SIG_EXPIRE = 103
    /**
     * toHttpResultError assigns this code to a MessageException, which checkResponse throws on a
     * forced version update.
     */
    const val ERR_SERVER = 20226
    /** url需要验证 */
    const val ERR_VERIFY_MACHINE = 122

    const val ERR_LOGIN = 1000001
    const val ERR_SIG = 1000002
    const val ERR_SYSTEM_BUSY = 1000003
    const val ERR_METHOD = 1000004
    const val ERR_NAME_ALREADY_REGISTER = 1000006
    const val ERR_LOGINED_TOP = 300101
}

/** 是否为已知的错误码 */
fun isKnownErrorCode(code: Int): Boolean {
    // Only seven codes count as known: 122 gives true, while 103, 20226 and 1000 to 1006 give
    // false.
    return when (code) {
        ErrorCodes.ERR_LOGIN,
        ErrorCodes.ERR_SIG,
        ErrorCodes.ERR_SYSTEM_BUSY,
        ErrorCodes.ERR_METHOD,
        ErrorCodes.ERR_NAME_ALREADY_REGISTER,
        ErrorCodes.ERR_VERIFY_MACHINE,
        ErrorCodes.ERR_LOGINED_TOP -> true
        else -> false
    }
}
