/*
 * Both calls get the hosting activity's window through the context's activity extension and change
 * it with WindowInsetsControllerCompat.
 */
package fullscreen

import android.content.Context
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import ktx.activity

/** Hides and shows the system bars while a video plays in landscape. */
object FullScreenUtils {
    fun enterFullScreen(context: Context) {
        val window = context.activity.window
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // This behaviour is set before hiding, so a swipe shows the bars only briefly before
            // they hide again.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    fun exitFullScreen(context: Context) {
        val window = context.activity.window
        // Shows the status and navigation bars again and leaves the swipe behaviour as it was set.
        WindowCompat.getInsetsController(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
    }
}
