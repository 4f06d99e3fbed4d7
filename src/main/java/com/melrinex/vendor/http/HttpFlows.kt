package com.melrinex.vendor.http

import com.rallato.clientapp.common.coroutine.assembleFlow
import kotlinx.coroutines.flow.Flow

/** The app's HTTP service under the name the search screens use. */
val httpService: HttpService
    get() = service

/** Parses each response into [T] and checks it, as the common assembleFlow does. */
inline fun <reified T> Flow<String>.assembleFlow(ignoreSigExpired: Boolean = false): Flow<T> =
    assembleFlow(T::class.java, ignoreSigExpired)
