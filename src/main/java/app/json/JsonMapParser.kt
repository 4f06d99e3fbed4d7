package app.json

import android.util.ArrayMap
import app.util4.JsonUtils
import com.google.gson.reflect.TypeToken

/**
 * Parses this JSON object string into a string map. A null string gives an empty map;
 * looking up a missing key with getValue yields null.
 */
fun String?.parseJsonMap(): Map<String, String?> {
    // A parse result of null falls back to the empty map as well, so callers never receive null.
    return (this?.let {
        JsonUtils.fromJsonGeneric<ArrayMap<String, String>>(it, object :
            TypeToken<ArrayMap<String, String>>() {}.type)
    }
        ?: emptyMap())
        .withDefault(::defaultValue)
}

/**
 * Default for getValue on a missing key, so getValue returns null instead of throwing
 * NoSuchElementException.
 */
private fun defaultValue(s: String): String? {
    return null
}
