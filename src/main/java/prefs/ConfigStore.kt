/*
 * Process-wide key-value store over a single private SharedPreferences file, read and written
 * through generic helpers that dispatch on the runtime type of the default or the value. init must
 * run before any other call, since every method reads the lateinit application. Writes go through
 * apply, so they are committed asynchronously.
 */
package prefs

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

object ConfigStore {
    // 由 init 设置
    private lateinit var application: Application

    /**
     * 初始化，需在其他方法之前调用
     */
    fun init(application: Application) {
        this.application = application
    }

    // 通用获取方法
    fun <T> get(key: String, defValue: T): T {
        val sp = application.getSharedPreferences("shared_data", Context.MODE_PRIVATE)
        // Only Int, String, Boolean, Long and Float are read; for any other type, including a null
        // default, the key is not read and the default is returned.
        return when (defValue) {
            is Int -> sp.getInt(key, defValue) as T
            is String -> sp.getString(key, defValue) as T
            is Boolean -> sp.getBoolean(key, defValue) as T
            is Long -> sp.getLong(key, defValue) as T
            is Float -> sp.getFloat(key, defValue) as T
            else -> defValue
        }
    }

    fun remove(key: String) {
        val sharedPreferences: SharedPreferences =
            application.getSharedPreferences("shared_data", Context.MODE_PRIVATE)
        sharedPreferences.edit().remove(key).apply()
    }

    // 通用设置方法
    fun <T> put(key: String, value: T) {
        val editor = application.getSharedPreferences("shared_data", Context.MODE_PRIVATE).edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> { /* 不支持的类型，忽略 */ }
        }
        editor.apply()
    }
}
