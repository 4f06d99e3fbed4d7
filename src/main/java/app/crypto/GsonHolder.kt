/*
 * Shares one lazily created Gson instance and serializes objects to JSON, printing any exception
 * and returning null instead of throwing.
 */
package app.crypto

import com.google.gson.Gson

class GsonHolder {
    companion object {
        val gson: Gson by lazy { Gson() }

        private fun <T> runSafely(x: () -> T): T? {
            return try {
                x()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun toJson(bean: Any?): String? = runSafely {
            gson.toJson(bean)
        }
    }
}
