/*
 * Lets the shared Gson read and write kotlinx JsonArray by round-tripping through JSON text:
 * deserialize prints the Gson element and parses it with kotlinx, and serialize does the reverse.
 */
package com.melrinex.vendor.http

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray

internal class JsonArrayAdapter : JsonDeserializer<JsonArray>, JsonSerializer<JsonArray> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): JsonArray {
        // A null or non-array element prints as text that does not parse to an array, so jsonArray
        // throws IllegalArgumentException.
        return Json.Default
            .parseToJsonElement(json.toString()).jsonArray
    }

    override fun serialize(
        src: JsonArray?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null src prints as null and parses to Gson's JSON null.
        val parser = JsonParser.parseString(src.toString())
        return parser
    }
}
