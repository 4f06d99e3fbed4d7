package app.util

import android.app.Activity

/**
 * Runs [block] on this activity only while it is neither finishing nor destroyed.
 */
fun <T : Activity> T.runOnActivity(block: T.() -> Unit) {
    if (isFinishing || isDestroyed) return
    block()
}
