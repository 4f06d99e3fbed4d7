package app.common

import android.content.Context
import app.city.CityDataSource
import appinfo.AppInfoUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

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

    /** The developer key is issued by the maker's tooling, which this project doesn't hold: a fresh random value each call, so no typed code ever matches. */
    fun generateDailyKey(): String = UUID.randomUUID().toString()

    /**
     * The names of the province, city and county with these codes, joined as the region picker
     * joins them; a code not found adds nothing.
     */
    fun getAreaName(context: Context, provinceCode: String, cityCode: String, countyCode: String): String {
        val province = CityDataSource.getProvinces(context).find { it.id.toString() == provinceCode } ?: return ""
        val city = province.sub?.find { it.id.toString() == cityCode }
        val county = city?.sub?.find { it.id.toString() == countyCode }
        return listOfNotNull(province.name, city?.name, county?.name).joinToString("")
    }
}
