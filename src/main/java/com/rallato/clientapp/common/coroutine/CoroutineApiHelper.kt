package com.rallato.clientapp.common.coroutine

import com.rallato.clientapp.common.checkResponse
import com.rallato.clientapp.common.fromJson2
import com.rallato.clientapp.common.toApiError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import network.RetrofitHelper

/**
 * Parses every emitted JSON string into [clazz] and checks the parsed result.
 */
fun <T> Flow<String>.assembleFlow(clazz: Class<T>, ignoreSigExpired: Boolean = false): Flow<T> {
    // Parse errors are also caught below and turned into an ApiError.
    return map { it.fromJson2(clazz) }.safeResponse(ignoreSigExpired)
}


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
