/*
 * Turns request flows into checked results and converts every failure into a HttpResultError.
 * handleResult runs checkResponse on each emitted value, and its catch rethrows whatever was
 * thrown, upstream or by the check, after toHttpResultError maps it to a code and message.
 * checkResponse reports some states through RetrofitHelper callbacks and then throws marker
 * exceptions (MessageException, UrlException, NetworkException) that toHttpResultError turns into
 * fixed codes. The shared gson handles kotlinx JsonArray and JsonObject through adapters and also
 * serves list parsing and request bodies.
 */
package com.melrinex.vendor.http

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.melrinex.vendor.http.respond.error.HttpResultError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import net.ApiException
import net.MessageException
import net.NetworkException
import net.UrlException
import network.RetrofitHelper
import org.json.JSONException
import api.Response
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlin.reflect.KClass

/**
 * Registers the adapters so kotlinx JsonArray and JsonObject values go through their JSON text
 * instead of Gson's default reflective handling.
 */
val gson: Gson = GsonBuilder()
    .registerTypeAdapter(JsonArray::class.java, JsonArrayAdapter())
    .registerTypeAdapter(JsonObject::class.java, JsonObjectAdapter())
    .create()

/**
 * Evaluated on every access, and always yields the HttpServiceImpl singleton.
 */
val service: HttpService
    get() = HttpServiceImpl

// 解析 JSON 数组为 List
fun <T : Any> fromJsonList(jsonString: String, clazz: KClass<T>): List<T> {
    // Builds a runtime List<T> type, because a raw List type loses the element class and Gson
    // would produce generic maps instead of T.
    val type = TypeToken.getParameterized(List::class.java, clazz.toJavaClass()).type
    return gson.fromJson(jsonString, type)
}

/**
 * 校验接口返回结果，不成功时抛出异常
 */
fun <T> T.checkResponse(ignoreSigExpired: Boolean) {
    // Values that are not a Response are never checked and pass as success.
    when (val result = this) {
        is Response -> {
            // Only the first matching branch runs; the visitor branch calls its callback without
            // throwing, so control still reaches the second when.
            when {
                result.isVersionForeUpdate -> {
                    // The toast is shown before throwing because toHttpResultError turns a
                    // MessageException into ERR_SERVER with an empty message, so the detail text
                    // would be lost.
                    RetrofitHelper.onShowToastAlt?.invoke(result.getDetailsMessage())
                    //版本强制更新,抛出异常
                    throw MessageException(result.getDetailsMessage())
                }

                result.isNeedVerifyMachine -> {
                    // Passes code, detail message and server message to the callback; the
                    // UrlException later becomes ERR_VERIFY_MACHINE with an empty message.
                    RetrofitHelper.onErrorCallback?.invoke(
                        result.iServerErrorCode,result.getDetailsMessage(), result.serverMessage
                    )
                    //需要重新验证设备,抛出异常
                    throw UrlException(result.getDetailsMessage())
                }

                // 游客权限报错
                result.isValidateVisitorErr -> {
                    RetrofitHelper.onVisitorErrorFun?.invoke()
                }
            }
            when {
                // An expired signature always throws NetworkException, mapped to ERR_SIG_EXPIRE;
                // ignoreSigExpired only suppresses the re-login callback and the toast.
                result.isSigExpired -> {
                    if (!ignoreSigExpired) {
                        RetrofitHelper.onReLoginFun?.invoke()
                        if (result.isNeedShowToast) {
                            // The exception is built only to read its msg for the toast; it is not
                            // thrown here.
                            val exception = result.createErrorException()
                            RetrofitHelper.onShowToast?.invoke(exception.msg)
                        }
                    }
                    //需要重新登陆,抛出异常
                    throw NetworkException()
                }

                else -> if (!result.isReqSuccess) {
                    // Whatever createErrorException builds is thrown and later converted by
                    // toHttpResultError according to its type.
                    throw result.createErrorException()
                }
            }

        }

        else -> {}
    }
}

/**
 * 处理接口返回结果 data 回调
 */
fun <T : Any?> Flow<T>.handleResult(
    ignoreSigExpired: Boolean = false
): Flow<T> =
    this.onEach { result: T ->
        result.checkResponse(ignoreSigExpired)
    }
        .catch { throwable ->
            //处理错误结果
            throw throwable.toHttpResultError()
        }


/**
 * Tests the throwable's type branch by branch and the first match wins, e.g. a
 * SocketTimeoutException gives ERR_CONNECTION_TIMEOUT (1006) with "网络请求超时".
 */
fun Throwable.toHttpResultError(): HttpResultError {
    var ex: HttpResultError
    if (this is MessageException) {
        //版本强制更新
        ex = HttpResultError(ErrorCodes.ERR_SERVER, "")
    } else if (this is UrlException) {
        //特殊处理，标记需要确认设备url
        ex = HttpResultError(ErrorCodes.ERR_VERIFY_MACHINE, "")
    } else if (this is NetworkException) {
        //特殊处理，标记token过期
        ex = HttpResultError(ErrorCodes.ERR_SIG_EXPIRE, "登录过期")
    } else if (this is HttpException) { // HTTP错误
        // Every HTTP status maps to ERR_NETWORK and only the message differs, e.g. 404 gives
        // "操作失败， 请检查网络连接" while 400 gives "其他网络错误".
        when (this.code()) {
            401,
            403,
            404,
            502,
            503,
            504,
            500,
            408 -> {
                ex =
                    HttpResultError(
                        ErrorCodes.ERR_NETWORK,
                        "操作失败， 请检查网络连接"
                    )
            }
            else -> {
                ex = HttpResultError(ErrorCodes.ERR_NETWORK, "其他网络错误")
            }
        }
    } else if (this is SocketTimeoutException) { // 连接超时
        ex = HttpResultError(
            ErrorCodes.ERR_CONNECTION_TIMEOUT,
            "网络请求超时"
        )
    } else if (this is JsonParseException || this is JSONException) { // 解析错误
        ex = HttpResultError(
            ErrorCodes.ERR_JSON_PARSE,
            "解析错误"
        )
    } else if (this is ConnectException) { // 连接失败
        ex =
            HttpResultError(
                ErrorCodes.ERR_CONNECTION_FAIL,
                "网络错误，请检查您的网络并稍后再试"
            )
    } else if (this is SSLHandshakeException) { // 证书验证失败
        ex =
            HttpResultError(
                ErrorCodes.ERR_CERT_VERIFIED,
                "证书验证失败"
            )
    } else if (this is UnknownHostException) { // 主机地址未知
        ex = HttpResultError(ErrorCodes.ERR_NETWORK, "操作失败， 请检查网络连接")
    } else if (this is ApiException) { // 接口异常详细信息
        // Keeps the code and message carried by the ApiException itself.
        ex = HttpResultError(this.code, this.msg)
    } else {
        // An existing HttpResultError is returned unchanged, so converting an already converted
        // error keeps its code and message.
        if (this is HttpResultError) {
            ex = this
        } else {
            // Any other throwable becomes ERR_UNKNOWN with its class, message and cause class in
            // the text, e.g. an IllegalStateException with message "x" and no cause gives "未知错误
            // throwable:java.lang.IllegalStateException msg:x cause:null".
            ex = HttpResultError(
                ErrorCodes.ERR_UNKNOWN,
                "未知错误 throwable:${javaClass.name} msg:$message cause:${cause?.javaClass?.name}")
        }
    }
    return ex

}

fun <T : Any> KClass<T>.toJavaClass(): Class<T> = this.java
