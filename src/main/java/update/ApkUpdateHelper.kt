package update

import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.widget.update.ApkVersion

/**
 * Acts on the parts of a fetched version record that are not about installing.
 */
object ApkUpdateHelper {

    private const val KEY_REFRESH_TOKEN_CODE = "version_refresh_token_code"

    /**
     * A record flagged to refresh the token logs the user out through [logout], once for each
     * version code.
     */
    fun handleVersion(version: ApkVersion, logout: () -> Unit) {
        if (!version.isRefreshToken()) return
        if (SharePreferencesManager.getVersionInt(KEY_REFRESH_TOKEN_CODE, 0) == version.versionCode) return
        SharePreferencesManager.setVersionInt(KEY_REFRESH_TOKEN_CODE, version.versionCode)
        logout()
    }
}
