package logging

import android.util.Log

/** Errors the app catches and goes on from: they are written to the log with their stack. */
object ErrorLog {
    private const val TAG = "ErrorLog"

    fun report(t: Throwable) {
        Log.e(TAG, t.message ?: t.javaClass.name, t)
    }
}
