package com.melrinex.vendor.http

import com.rallato.clientapp.common.coroutine.assembleFlow
import kotlinx.coroutines.flow.Flow

/** Parses each response into [T] and checks it, as the common assembleFlow does. */
inline fun <reified T> Flow<String>.assembleFlow(ignoreSigExpired: Boolean = false): Flow<T> =
    assembleFlow(T::class.java, ignoreSigExpired)
