package appinfo

import android.content.Context
import android.content.pm.PackageManager

/**
 * Facts about the installed app read from its manifest.
 */
object AppInfoUtils {

    /** Name of the application meta-data entry that holds the distribution channel. */
    private const val KEY_CHANNEL = "CHANNEL"

    /**
     * The distribution channel written into the manifest's application meta-data, or null when
     * the package carries none.
     */
    @JvmStatic
    fun getChannelId(context: Context): String? {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get(KEY_CHANNEL)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
