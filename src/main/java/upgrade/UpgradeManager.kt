package upgrade

import android.content.Context
import app.util4.NetworkUtils
import app.util4.getVersionCode
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.widget.update.ApkVersion

/**
 * Sorts a fetched version record into the kinds of upgrade the about screen acts on.
 */
object UpgradeManager {

    /** Runs [onForce] when the record demands a forced upgrade (updateMethod 1). */
    fun isForceUpgrade(version: ApkVersion, onForce: () -> Unit) {
        if (version.isFouce) onForce()
    }

    /**
     * True when the record is newer than the installed code and the silent download-and-install
     * path applies as the start-up check reads it: stored "version_update_model" 1 and Wi-Fi.
     */
    fun isSilentUpgrade(context: Context, version: ApkVersion): Boolean =
        context.getVersionCode() < version.versionCode &&
            SharePreferencesManager.getVersionInt("version_update_model", 0) == 1 &&
            NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_WIFI
}
