package os

import android.content.Context
import android.content.Intent

/**
 * The unread count on the launcher icon, through the badge broadcast that launchers supporting
 * it (Samsung, LG, HTC, Sony, ...) listen for. Launchers without it ignore the broadcast.
 */
object BadgeUtil {

    private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"

    @JvmStatic
    fun setBadgeCount(context: Context, count: Int) {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        val intent = Intent(ACTION_BADGE_COUNT_UPDATE).apply {
            putExtra("badge_count", maxOf(count, 0))
            putExtra("badge_count_package_name", context.packageName)
            putExtra("badge_count_class_name", launcher.className)
        }
        try {
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            // no launcher takes it
        }
    }
}
