/*
 * Parses a JSON string into a Gson JsonElement through JsonUtils.fromJson.
 */
package com.rallato.clientapp.sensors

import com.google.gson.JsonElement
import app.util4.JsonUtils

fun parseJson(params: String): JsonElement? =
    JsonUtils.fromJson(params, JsonElement::class.java)
