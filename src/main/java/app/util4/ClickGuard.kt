/*
 * Time-based throttle: a call within interval ms (default 800) of the last accepted call returns
 * true and leaves the shared timestamp unchanged.
 */
package app.util4

object ClickGuard {
    @Volatile private var lastClickTime = 0L

    fun isWithinInterval(interval: Int = 800): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < interval) return true
        lastClickTime = now
        return false
    }

    fun isThrottled(): Boolean = isWithinInterval()

    fun isFastClick(): Boolean = isWithinInterval()
}
