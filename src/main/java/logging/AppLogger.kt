package logging

import android.util.Log

/** The voice screens' debug log. */
object AppLogger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
