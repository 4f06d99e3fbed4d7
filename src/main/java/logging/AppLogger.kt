package logging

import android.util.Log

/** The voice screens' debug log. */
object AppLogger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}

/** Logs a caught exception with its stack trace. */
fun logException(e: Throwable) {
    com.tencent.mars.xlog.Log.printErrStackTrace("AppLogger", e, "")
}
