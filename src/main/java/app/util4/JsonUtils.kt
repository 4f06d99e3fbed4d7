/*
 * Wraps one lazily created Gson instance shared by every call. The public fromJson, toJson and
 * fromJsonGeneric route through private helpers inside runSafely, which prints any exception and
 * returns null instead of throwing. gson(), the gson property and instance all reach the same
 * object.
 */
package app.util4

import com.google.gson.Gson
import java.lang.reflect.Type

class JsonUtils {

    companion object {
        /**
         * Built on first access; Kotlin's default lazy is synchronized, so concurrent first calls
         * still create a single instance.
         */
        private val gsonLazy = lazy { createGson() }

        val gson: Gson get() = gsonLazy.value

        /** The shared utility itself, as callers write it: `JsonUtils.instance.gson()`. */
        val instance: Companion get() = this

        /** [gson] in the call form its callers use: `JsonUtils.gson()`. */
        fun gson(): Gson = gson

        private fun createGson(): Gson {
            val builder = Gson()
            return builder
        }


        private fun <T> fromJsonClass(json: String, cls: Class<T>): T {
            return gson.fromJson(json, cls)
        }

        private fun <T> fromJsonType(json: String, cls: Type): T {
            return gson.fromJson(json, cls)
        }

        private fun toJsonString(bean: Any): String {
            return gson.toJson(bean)
        }

        private fun <T> runSafely(block: () -> T): T? {
            return try { block() } catch (e: Exception) { e.printStackTrace(); null }
        }

        /**
         * Gson returns null for empty input, and malformed JSON or a type mismatch throws
         * JsonSyntaxException, which also ends as null, so callers cannot tell these cases apart.
         */
        fun <T> fromJson(json: String, cls: Class<T>): T? = runSafely { fromJsonClass(json, cls) }

        fun toJson(bean: Any): String? = runSafely { toJsonString(bean) }

        /**
         * Use a Type such as a TypeToken's type for generic targets like lists; T comes from the
         * caller and is not checked against it.
         */
        fun <T> fromJsonGeneric(json: String, cls: Type): T? = runSafely { fromJsonType<T>(json, cls) }
    }
}
