/*
 * Lets the shared Gson read and write kotlinx JsonObject by round-tripping through JSON text, as
 * JsonArrayAdapter does for arrays.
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
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

internal class JsonObjectAdapter : JsonDeserializer<JsonObject>, JsonSerializer<JsonObject> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): JsonObject {

        // A Gson element that is not an object makes jsonObject throw IllegalArgumentException.
        return Json.Default.parseToJsonElement(json.toString()).jsonObject
    }

    override fun serialize(
        src: JsonObject,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Re-parsing the text gives a Gson tree, so nested numbers, strings and arrays keep their
        // JSON types.
        val parser = JsonParser()
        return parser.parse(src.toString())
    }
}
