package l4

import android.util.Log

/**
 * Logs an error that the caller swallows (a failed background subscription).
 */
object ErrorLogger {
    private const val TAG = "ErrorLogger"

    @JvmStatic
    fun log(t: Throwable?) {
        Log.e(TAG, t?.message ?: "error", t)
    }
}

/** Logs this swallowed error. */
fun Throwable.handleException() {
    ErrorLogger.log(this)
}
