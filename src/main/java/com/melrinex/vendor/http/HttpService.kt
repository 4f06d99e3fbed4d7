package com.melrinex.vendor.http

import com.melrinex.vendor.http.respond.error.HttpResultError
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.cancellation.CancellationException

/**
 * All calls return cold Flows; errors are documented as HttpResultError, with cancellation passed
 * on.
 */
interface HttpService {
    /**
     * get请求
     * @param url 请求网址
     */
    @Throws(HttpResultError::class, CancellationException::class)
    fun get(url: String, query: Map<String, String> = emptyMap()): Flow<String>

    /**
     * post请求
     * @param url 请求网址
     * @param body 请求体 JSON 字符串
     * @param signatureKey 签名 key
     */
    @Throws(HttpResultError::class, CancellationException::class)
    fun post(
        url: String,
        body: String,
        signatureKey: String? = ""
    ): Flow<String>

    /**
     * 使用签名的get请求
     * @param url  请求地址
     * @param query 请求参数
     * @param signatureKey 签名 key
     */
    @Throws(HttpResultError::class, CancellationException::class)
    fun getWithSignature(url: String, query: Map<String, String> = emptyMap(), signatureKey: String? = ""): Flow<String>

    /**
     * 以 Map 作为请求体的 post请求
     * @param url 请求网址
     * @param bodyMap 请求参数
     * @param signatureKey 签名 key
     */
    @Throws(HttpResultError::class, CancellationException::class)
    fun postMap(
        url: String,
        bodyMap: Map<String, Any> = emptyMap(),
        signatureKey: String? = ""
    ): Flow<String>

}
