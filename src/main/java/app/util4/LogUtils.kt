package app.util4

import com.tencent.mars.xlog.Log

/**
 * The app's log front end over xlog. Messages are a format string and its arguments, as in
 * String.format; debug-level output is written only after setDebug(true) (LogInitializer sets it
 * from the build type), the other levels always.
 */
object LogUtils {

    @Volatile
    private var debug = false

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun log(tag: String, format: String, vararg args: Any?) {
        if (debug) {
            Log.d(tag, format, *args)
        }
    }

    fun debug(tag: String, format: String, vararg args: Any?) {
        if (debug) {
            Log.d(tag, format, *args)
        }
    }

    fun info(tag: String, format: String, vararg args: Any?) {
        Log.i(tag, format, *args)
    }

    fun error(tag: String, format: String, vararg args: Any?) {
        Log.e(tag, format, *args)
    }

    /**
     * The message is written as it is, never read as a format.
     */
    fun logI(tag: String, message: String) = printFallback(tag, message)

    fun printFallback(tag: String, message: String) {
        Log.i(tag, "%s", message)
    }
}
