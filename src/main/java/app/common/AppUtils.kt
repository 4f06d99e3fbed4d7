package app.common

import android.content.Context
import appinfo.AppInfoUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Build and device facts shown on the developer screens.
 */
object AppUtils {

    /**
     * When this build was put on the device (the package's last update time); the package
     * carries no separate build stamp.
     */
    fun getBuildTime(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(info.lastUpdateTime))
    }

    /** The distribution channel from the manifest, or "" when the package carries none. */
    fun getChannelName(context: Context): String = AppInfoUtils.getChannelId(context).orEmpty()

    /** True while a system HTTP proxy is set on the device. */
    fun isProxyEnabled(context: Context): Boolean {
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")?.toIntOrNull() ?: -1
        return !host.isNullOrEmpty() && port != -1
    }
}
