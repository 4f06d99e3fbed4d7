package com.rallato.clientapp.common.coroutine

import com.rallato.clientapp.common.checkResponse
import com.rallato.clientapp.common.fromJson2
import com.rallato.clientapp.common.toApiError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import network.RetrofitHelper
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * Parses every emitted JSON string into [clazz] and checks the parsed result.
 */
fun <T> Flow<String>.assembleFlow(clazz: Class<T>, ignoreSigExpired: Boolean = false): Flow<T> {
    // Parse errors are also caught below and turned into an ApiError.
    return map { it.fromJson2(clazz) }.safeResponse(ignoreSigExpired)
}

/** [assembleFlow] under the name most callers use. */
fun <T> Flow<String>.asSafeFlow(clazz: Class<T>, ignoreSigExpired: Boolean = false): Flow<T> =
    assembleFlow(clazz, ignoreSigExpired)

/** Reads each response's body, then parses it as [assembleFlow] does; an HTTP error status fails. */
@JvmName("asSafeResponseFlow")
fun <T> Flow<Response<String>>.asSafeFlow(clazz: Class<T>, ignoreSigExpired: Boolean = false): Flow<T> =
    map { if (it.isSuccessful) it.body().orEmpty() else throw HttpException(it) }.assembleFlow(clazz, ignoreSigExpired)

@JvmName("asSafeBodyFlow")
fun <T> Flow<ResponseBody>.asSafeFlow(clazz: Class<T>, ignoreSigExpired: Boolean = false): Flow<T> =
    map { it.string() }.assembleFlow(clazz, ignoreSigExpired)

fun <T> asSafeFlow(flow: Flow<String>, clazz: Class<T>): Flow<T> = flow.asSafeFlow(clazz)

/** [asSafeFlow] with the class given as the type argument. */
inline fun <reified T> Flow<String>.asSafeFlow(ignoreSigExpired: Boolean = false): Flow<T> =
    asSafeFlow(T::class.java, ignoreSigExpired)

@JvmName("asSafeResponseFlow")
inline fun <reified T> Flow<Response<String>>.asSafeFlow(ignoreSigExpired: Boolean = false): Flow<T> =
    asSafeFlow(T::class.java, ignoreSigExpired)

fun createApi(): CoroutineApi = RetrofitHelper.retrofit.create(CoroutineApi::class.java)

/**
 * catch is placed after onEach, so failures from checkResponse and from upstream are both
 * converted by toApiError.
 */
private fun <T> Flow<T>.safeResponse(ignoreSigExpired: Boolean): Flow<T> = onEach {
    it.checkResponse(ignoreSigExpired)
}.catch { cause ->
    throw cause.toApiError()
}
