/*
 * Reads and writes typed values in one private SharedPreferences file, opened from the application
 * context on each access. put picks the writer from the value's runtime type, and get picks the
 * reader from the default's type.
 */
package k5

import android.content.Context
import android.content.SharedPreferences
import com.rallato.library.BaseApplication

/**
 * The app's small key-value store (one SharedPreferences file): flags and last-seen ids.
 */
object KvStore {

    private const val FILE = "kv_store"

    private val prefs: SharedPreferences
        get() = BaseApplication.mContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    /** The value stored under [key], of the type of [def]; [def] when none is stored. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, def: T): T {
        val p = prefs
        // A missing key returns def without calling a typed getter. A stored value whose type
        // differs from def's makes SharedPreferences throw ClassCastException.
        if (!p.contains(key)) return def
        return when (def) {
            is Boolean -> p.getBoolean(key, def) as T
            is Int -> p.getInt(key, def) as T
            is Long -> p.getLong(key, def) as T
            is Float -> p.getFloat(key, def) as T
            is String -> (p.getString(key, def) ?: def) as T
            else -> def
        }
    }

    fun put(key: String, value: Any?) {
        val e = prefs.edit()
        when (value) {
            // null deletes the key. Any type without its own writer is stored as its toString, so
            // a Double 1.5 becomes "1.5" and reads back only with a String default.
            null -> e.remove(key)
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            else -> e.putString(key, value.toString())
        }
        // apply commits in memory at once and writes to disk asynchronously.
        e.apply()
    }
}
