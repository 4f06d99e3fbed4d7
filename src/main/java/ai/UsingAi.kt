package ai

import android.content.Context
import java.util.WeakHashMap

/**
 * Whether a page currently shows the home AI view. Kept per page, weakly, so a finished page is
 * not held.
 */
private val usingAi = WeakHashMap<Context, Boolean>()

fun isUsingAi(context: Context): Boolean = usingAi[context] == true

fun setUsingAi(context: Context, using: Boolean) {
    usingAi[context] = using
}
