package com.melrinex.vendor.http

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonPrimitive

/**
 * Signed GET whose parameters are any values: nulls are left out, a JSON primitive goes as its
 * content, every other value as its string form.
 */
fun HttpService.getWithSignature(url: String, params: Map<String, Any?>, signatureKey: String? = ""): Flow<String> =
    getWithSignature(url, params.toQuery(), signatureKey)

/** GET whose parameters are any values, sent as getWithSignature sends them. */
fun HttpService.get(url: String, params: Map<String, Any?>): Flow<String> = get(url, params.toQuery())

private fun Map<String, Any?>.toQuery(): Map<String, String> =
    entries.filter { it.value != null }.associate { (k, v) -> k to ((v as? JsonPrimitive)?.content ?: v.toString()) }
