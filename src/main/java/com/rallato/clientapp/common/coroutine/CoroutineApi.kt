/*
 * A Retrofit service in which every method takes the full request URL through @Url and returns a
 * Flow. The Response-typed method emits the whole response; the others emit only the body as
 * String or ResponseBody. Several methods send a signatureKey header.
 */
package com.rallato.clientapp.common.coroutine

import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CoroutineApi {

    /** `with(CoroutineApi) { createApi()... }`, as the dialog services write it. */
    companion object

    @GET
    fun get(@Url url: String, @QueryMap query: Map<String, String?> = emptyMap()): Flow<String>

    @POST
    fun postBody(
        @Url url: String,
        @Body body: RequestBody,
        @Header("signatureKey") sign: String = ""
    ): Flow<String>

    @GET
    fun getSigned(
        @Url url: String,
        @QueryMap query: Map<String, String?>,
        @Header("signatureKey") sign: String
    ): Flow<String>

    /**
     * Returns the whole Response so the status and headers stay available; the asSafeResponseFlow
     * overload in this package reads its body.
     */
    @POST
    fun postJsonResponse(
        @Url url: String,
        @Body bodyMap: Map<String, String> = emptyMap(),
        @Header("signatureKey") sign: String = ""
    ): Flow<Response<String>>

    @POST
    fun postJson(
        @Url url: String,
        @Body bodyMap: Map<String, String> = emptyMap(),
        @Header("signatureKey") sign: String = ""
    ): Flow<String>

    @POST
    fun post(
        @Url url: String,
        @Body bodyMap: Map<String, @JvmSuppressWildcards Any?> = emptyMap()
    ): Flow<String>

    /**
     * Emits the raw body unconverted; the asSafeBodyFlow overload reads it with string().
     */
    @GET
    fun getResponseBody(
        @Url url: String,
        @QueryMap query: Map<String, String?> = emptyMap()
    ): Flow<ResponseBody>
}
