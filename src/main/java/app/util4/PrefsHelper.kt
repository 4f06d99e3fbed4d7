/*
 * Gives SharedPreferences access through an Application stored by init. init must run before
 * getPreferences, or the lateinit field throws UninitializedPropertyAccessException. Writes go
 * through apply, so they are committed asynchronously.
 */
package app.util4

import android.app.Application
import android.content.SharedPreferences

object PrefsHelper {
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    fun getPreferences(spName: String): SharedPreferences {
        // Mode 0 is Context.MODE_PRIVATE.
        return application.getSharedPreferences(spName, 0)
    }
    fun getBoolean(perference: SharedPreferences, key: String, default: Boolean): Boolean {
        return perference.getBoolean(key, default)
    }
    fun putBoolean(perference: SharedPreferences, key: String, value: Boolean) {
        perference.edit().putBoolean(key, value).apply()
    }

}
