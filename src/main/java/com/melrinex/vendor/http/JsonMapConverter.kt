/*
 * Flattens kotlinx JSON values in a request map for Gson: primitives become their content string,
 * arrays keep only primitive elements as strings, and other values pass unchanged, e.g. ids = [1,
 * {"a":2}, "x"] becomes ["1", "x"].
 */
package com.melrinex.vendor.http

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive

/** kotlinx json 字典转换成map
 * @param bodyMap jsonobject 字典
 * */
fun convertToPlainMap(bodyMap: Map<String, Any>): Map<String, Any> {
    return buildMap {
        for ((key, value) in bodyMap) {
            when (value) {
                is JsonPrimitive -> put(key, value.content)
                is JsonArray -> {
                    val list = value.mapNotNull {element ->
                        if (element is JsonPrimitive) {
                            element.content // 提取原始值
                        } else null
                    }
                    put(key, list)
                }
                else -> put(key, value)
            }
        }
    }
}
