/*
 * Opens outside screens for this app: its store detail page, its notification settings, its
 * app-details page or the settings home. The store is chosen from the device maker. The five
 * listed makers map to their own store package. Other devices use one fixed store package, but
 * only when that package is installed. Otherwise the intent has no package and the system resolves
 * the market URI itself. Settings navigation falls back from the app-details page to the settings
 * home when launching throws. Nothing is cached, so every call reads Build and the package manager
 * again.
 */
package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import java.util.Locale

class AppMarketHelper {
    companion object {

        /**
         * 跳转应用市场
         */
        fun openMarketDetail(context: Context) {
            val intent = Intent(Intent.ACTION_VIEW)
            val manufacturer = getManufacturer()
            // isVendorMarketDevice returns true only for a non-null maker name, and both calls
            // read the same Build.MANUFACTURER, so the !! here cannot throw.
            val market = if (isVendorMarketDevice()) {
                getMarketPackage(manufacturer!!)
            } else {
                if (isQqDownloaderInstalled(context)) {
                    getMarketPackage("yingyongbao")
                } else {
                    ""
                }
            }
            if (market.isNotEmpty()) {
                intent.setPackage(market)
            }
            intent.data = Uri.parse("market://details?id=" + context.applicationInfo.packageName)
            // The launch uses the application context, which is not an Activity, so NEW_TASK is
            // required for startActivity to succeed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.applicationContext.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        private fun getMarketPackage(type: String): String {
            // Expects the lowercase maker name from getManufacturer. Any name without its own
            // branch, such as "samsung", gets the same package as the "yingyongbao" branch.
            return when (type) {
                "huawei" -> {
                    "com.huawei.appmarket"
                }

                "xiaomi" -> {
                    "com.xiaomi.market"
                }

                "yingyongbao" -> {
                    "com.tencent.android.qqdownloader"
                }

                "oppo" -> {
                    // API 29 is Android 10; the oppo branch picks between two store packages by
                    // this level.
                    if (Build.VERSION.SDK_INT >= 29) {
                        "com.heytap.market"
                    } else {
                        "com.oppo.market"
                    }
                }

                "vivo" -> {
                    "com.bbk.appstore"
                }

                "honor" -> {
                    "com.hihonor.appmarket"
                }

                else -> {
                    "com.tencent.android.qqdownloader"
                }
            }
        }


        /**
         * 前往通知权限设置页面
         */
        fun openNotificationSettings(activity: Activity) {
            // The per-app notification settings action exists from API 26 (O); older versions go
            // to the app details page instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", activity.applicationInfo.uid)
                // Unlike openAppSettings, this launch is not wrapped in try, so an exception from
                // startActivity reaches the caller.
                activity.startActivity(intent)
            } else {
                openAppSettings(activity)
            }
        }

        /**
         * 前往应用管理界面
         */
        fun openAppSettings(activity: Activity) {
            // Tries the app details page first; any Exception from that launch is logged and the
            // main settings screen is opened instead.
            try {
                openAppDetailsSettings(activity)
            } catch (e: Exception) {
                e.printStackTrace()
                openSettingsHome(activity)
            }
        }

        /**
         * 应用信息界面
         */
        private fun openAppDetailsSettings(activity: Activity) {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The "package:<name>" URI tells the details screen which app to show.
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
        }

        /**
         * 系统设置界面
         */
        private fun openSettingsHome(activity: Activity) {
            // This is the last fallback, and its failures are only logged, so openAppSettings does
            // not pass on Exceptions.
            try {
                val intent = Intent(Settings.ACTION_SETTINGS)
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun areNotificationsEnabled2(context: Context): Boolean {
            // Reads the app-level notification switch, not any single channel, through the
            // application context.
            return NotificationManagerCompat.from(context.applicationContext)
                .areNotificationsEnabled()
        }

        private fun getManufacturer(): String? {
            val manufacturer = Build.MANUFACTURER
            if (!manufacturer.isNullOrEmpty()) {
                // Locale.ROOT keeps the lowercase form the same in every user locale, so it
                // matches the lowercase literals compared in isVendorMarketDevice and
                // getMarketPackage.
                return manufacturer.lowercase(Locale.ROOT)
            }
            return null
        }

        private fun isVendorMarketDevice(): Boolean {
            val manufacturer = getManufacturer()
            if (manufacturer != null) {
                // These five names are exactly the makers with their own branch in
                // getMarketPackage; a null or empty maker gives false.
                when (manufacturer) {
                    "huawei", "xiaomi", "oppo", "vivo", "honor" -> return true
                }
            }
            return false
        }

        private fun isQqDownloaderInstalled(context: Context): Boolean {
            try {
                // Any exception while listing packages is logged and counts as not installed.
                val list = context.packageManager.getInstalledPackages(0)
                for (packageInfo in list) {
                    if (packageInfo.packageName.equals(
                            "com.tencent.android.qqdownloader",
                            ignoreCase = true
                        )
                    ) {
                        return true
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return false
        }

        /**
         * The context is not used; the result depends on the device maker alone.
         */
        fun isVendorMarketAvailable(context: Context): Boolean {
            return isVendorMarketDevice()
        }
    }
}
