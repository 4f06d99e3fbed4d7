package trace

import android.util.Log

/** Marks in the log the moment a web page opens a new view. */
object TraceHelper {
    fun mark() {
        Log.d("TraceHelper", "mark " + System.currentTimeMillis())
    }
}
