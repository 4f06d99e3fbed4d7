package statusbar

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowCompat

/**
 * Status bar styles of the app's screens.
 */
object StatusBarUtils {

    /**
     * For a screen that shows no status bar content of its own (the launcher): the window draws
     * behind a transparent status bar. Called before super.onCreate.
     */
    @JvmStatic
    fun applyBeforeCreate(activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /** The default look: a white status bar with dark icons above the content. */
    @JvmStatic
    fun setDefaultStatusBar(activity: Activity) {
        applyStyle(activity)
        setDarkText(activity, true)
    }

    /** A white status bar above the content; the icon colour is left as it is. */
    @JvmStatic
    fun applyStyle(activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
    }

    /** Dark status bar icons for light backgrounds when [dark] is true, light icons otherwise. */
    @JvmStatic
    fun setDarkText(activity: Activity, dark: Boolean) {
        val window = activity.window
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = dark
    }

    /**
     * A transparent status bar that the page draws behind; [darkText] picks dark icons for a
     * light page.
     */
    @JvmStatic
    @JvmOverloads
    fun setStatusBarColor(activity: Activity, darkText: Boolean = false) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setDarkText(activity, darkText)
    }

    /** A status bar filled with [color] (a white bar gets dark icons). */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        setDarkText(activity, color == Color.WHITE)
    }

    /** The status bar colour while [dialog] shows (a full-window dialog draws it itself). */
    @JvmStatic
    fun setColor(dialog: android.app.Dialog?, color: Int) {
        val window = dialog?.window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /** Keeps the page's content below the status bar. */
    @JvmStatic
    fun fitsSystemWindows(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.getChildAt(0)?.fitsSystemWindows = true
    }
}
