/*
 * Provides the shared lenient kotlinx Json instance and decode helpers built on it, plus String
 * extensions that treat the receiver as a URL and start a request through service. getFlow uses
 * the signed GET with a null key, which HttpServiceImpl turns into an empty string; postFlow uses
 * postMap with its default key.
 */
package com.melrinex.vendor.http

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement

/**
 * configureJson runs while this instance is built, so its settings apply to every decode through
 * the helpers below.
 */
val json: Json = Json { configureJson(this) }
/**
get 请求网络 返回 String 类型数据
 */
fun String.getFlow(query: Map<String, String> = emptyMap()): Flow<String> {
    return service.getWithSignature(this, query = query, null)
}
private fun configureJson(builder: JsonBuilder) {
    with(builder) {
        //更宽容的解析
        ignoreUnknownKeys = true
        isLenient = true
        // Replaces a null or unknown enum value with the property's default when one is declared
        // instead of failing.
        coerceInputValues = true
        //允许定义为 Json 中值的映射键
        allowStructuredMapKeys = true
        //序列化时不输出 null 值
        explicitNulls = false
        // 紧凑输出
        prettyPrint = false
        //   encodeDefaults/=true：序列化时，包含所有字段，即使字段值是默认值。
        //   encodeDefaults/=false：序列化时，字段值为默认值的字段会被忽略，不会出现在序列化后的 JSON 中。
        encodeDefaults = false
        // 启用别名（@JsonNames）
        useAlternativeNames = true
    }
}

/** 通用解析函数decodeFromString */
fun <T> decodeFromString(jsonString: String, serializer: KSerializer<T>): T {
    // Throws SerializationException when the text is malformed or does not match the serializer.
    return json.decodeFromString(serializer, jsonString)
}

/** 通用解析函数decodeFromJsonElement */
fun <T> decodeFromJsonElement(jsonObject: JsonElement, serializer: KSerializer<T>): T {
    return json.decodeFromJsonElement(serializer, jsonObject)
}
fun String.postFlow(query: Map<String, Any> = emptyMap()): Flow<String> {
    return service.postMap(this, query)
}
