/*
 * Shows an in-app banner over the current activity by adding a CommonNotificationView to its
 * content frame. showNotification moves the work to the UI thread. addNotificationView then
 * removes any view carrying the single id generated for this file, so a new banner replaces the
 * earlier one.
 */
package app.notification

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.rallato.clientapp.im.push.CommonNotificationView
import com.rallato.clientapp.im.push.bean.NotificationContent

private val notificationViewId = View.generateViewId()

fun Activity.showNotification(content: NotificationContent) {
    runOnUiThread { this.addNotificationView(content) }
}

private fun Activity.addNotificationView(content: NotificationContent) {
    val contentView = findViewById<View>(android.R.id.content) as? ViewGroup ?: return
    // This runs only when the content frame is as wide as the display. Before the first layout its
    // measured width is 0, so the call does nothing.
    if (contentView.measuredWidth == contentView.resources.displayMetrics.widthPixels) {
        var topInset = 0
        contentView.findViewById<View>(notificationViewId)?.let { contentView.removeView(it) }

        val windowsInsets = WindowCompat.getInsetsController(window, contentView)
        ViewCompat.getRootWindowInsets(contentView)?.let { windowInsets ->
            val type = WindowInsetsCompat.Type.statusBars()
            val insets = windowInsets.getInsets(type)
            // Example: a 72px status bar inset becomes statusBarHeight 72 only when light status
            // bars are set; otherwise the banner gets 0.
            topInset = if (windowsInsets.isAppearanceLightStatusBars) insets.top else 0
        }
        val notificationView = CommonNotificationView(contentView.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            id = notificationViewId
            statusBarHeight = topInset
            setData(content)
        }
        contentView.addView(notificationView)
        notificationView.show()
    }
}
