/*
 * Two-stage network error handling. checkResponse inspects a decoded ApiResult, fires the
 * callbacks held on RetrofitHelper (imported as NetworkCallbacks) and throws typed exceptions.
 * toApiError then maps any Throwable, those included, to an ApiException with a numeric code and a
 * message. fromJson2 parses with the shared Gson from the converter factory.
 */
package com.rallato.clientapp.common

import app.api.ApiResult
import com.google.gson.JsonParseException
import network2.HttpClient
import net.ApiException
import net.MessageException
import net.NetworkException
import net.UrlException
import network.GsonStringConverterFactory
import network.RetrofitHelper as NetworkCallbacks
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

/**
 * A receiver that is not an ApiResult passes untouched. The when takes only the first matching
 * case. The version and verification cases throw, while the visitor case only runs its callback
 * and then falls through to the expiry and success checks.
 */
fun <T> T.checkResponse(ignoreSigExpired: Boolean) {
    if (this is ApiResult) {
        when {
            //强制版本更新异常
            isVersionForeUpdate() ->{
                NetworkCallbacks.onShowToastAlt?.invoke(getDetailsMessage())
                throw MessageException(getDetailsMessage())
            }
            //需要人机验证
            isNeedVerifyMachine() -> {
                NetworkCallbacks.onErrorCallback?.invoke(getIServerErrorCode(), getDetailsMessage(), getServerMessage())
                throw UrlException(getDetailsMessage())
            }
            //校验旧访客账户异常
            isValidateVisitorErr() -> {
                NetworkCallbacks.onVisitorErrorFun?.invoke()
            }
        }
        //服务端登陆过期
        if (isSigExpired()) {
            // ignoreSigExpired suppresses the re-login and toast side effects, but
            // NetworkException is still thrown.
            if (!ignoreSigExpired) {
                NetworkCallbacks.onReLoginFun?.invoke()
                if (this.isNeedShowToast()) {
                    val exception = createResultErrorException()
                    NetworkCallbacks.onShowToast?.invoke(exception.msg)
                }
            }
            throw NetworkException()
        }
        //业务错误
        if (!isReqSuccess()) {
            // Reached only when no earlier check threw, so any remaining unsuccessful result
            // throws the exception built from the result.
            throw createResultErrorException()
        }
    }
}


fun <T> String.fromJson2(clazz: Class<T>): T {
    return GsonStringConverterFactory.gson.fromJson(this, clazz)
}


fun Throwable.toApiError(): net.ApiException {
    // Every throwable is reported before mapping, including an ApiException that is returned
    // unchanged.
    HttpClient.report(this)
    return when (this) {
        is MessageException -> net.ApiException(20226, "")
        is UrlException -> net.ApiException(122, "")
        is NetworkException -> net.ApiException(103, "登录过期")
        else -> {
            var code: Int
            var msg: String? = "操作失败， 请检查网络连接"
            when (this) {
                is HttpException -> {
                    when (this.code()) {
                        // These statuses keep the default connection message, and any other status
                        // gets a different one. Both map to code 1003, the same code as
                        // UnknownHostException.
                        401, 408, 500, 403, 404, 502, 503, 504 -> {
                        }
                        else -> {
                            msg = "其他网络错误"
                        }
                    }
                    code = 1003
                }
                is SocketTimeoutException -> {
                    code = 1006
                    msg = "网络请求超时"
                }
                is JSONException, is JsonParseException -> {
                    code = 1001
                    msg = "解析错误"
                }
                is ConnectException -> {
                    code = 1002
                    msg = "网络错误，请检查您的网络并稍后再试"
                }
                is SSLHandshakeException -> {
                    code = 1005
                    msg = "证书验证失败"
                }
                is UnknownHostException -> {
                    code = 1003
                    msg = "操作失败， 请检查网络连接"
                }
                is net.ApiException -> {
                    // An existing ApiException returns as is, so its code and message survive a
                    // second pass.
                    return this
                }
                else -> {
                    code = 1000
                    // For unrecognised types the message carries the exception class, its message
                    // and the cause's class.
                    msg = "未知错误 throwable:${this::class.java.name} msg:${this.message} cause:${this.cause?.let { it::class.java.name }}"
                }
            }
            net.ApiException(code, msg ?: "")
        }
    }
}
