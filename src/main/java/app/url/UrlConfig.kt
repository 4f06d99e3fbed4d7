/*
 * Picks the single sign-on base address for a build-type string, unless the custom-address switch
 * in SharePreferencesManager is on. In that case the built-in address for the same type is looked
 * up first and passed to getCustomSsoUrl, which supplies the result.
 */
package app.url

import com.rallato.clientapp.common.common.utils.SharePreferencesManager

object UrlConfig {

    /**
     * 按构建类型返回单点登录服务的基础地址
     * @param type 构建类型：quaryTest、quaryTest2、highCopyTest、training、pre_release、release，其余返回开发环境地址
     * @param isGetUrl 为 true 且开启了自定义地址时，返回手动修改后的地址
     */
    @JvmStatic
    fun getBaseUrl(type: String, isGetUrl: Boolean = true): String {
        // 手动修改过主机和端口号的情况下
        if (SharePreferencesManager.isCustomBaseUrlOpen() && isGetUrl) {
            // The recursive call passes isGetUrl = false, so it skips this branch and recurses
            // only one level deep, returning the built-in address that getCustomSsoUrl receives.
            return SharePreferencesManager.getCustomSsoUrl(getBaseUrl(type, false))
        }

        // Matching is exact and case-sensitive, so any unlisted type, including a blank one, falls
        // to the else address. highCopyTest, quaryTest and training all share one address.
        return when (type) {
            "highCopyTest" -> {
                return "https://sso-sit.example/"
            }

            "quaryTest" -> {
                return "https://sso-sit.example/"
            }

            "pre_release" -> {
                return "https://sso-pre.example/"
            }

            "release" -> {
                return "https://sso.example/"
            }

            "training" -> {
                return "https://sso-sit.example/"
            }

            "quaryTest2" -> {
                return "https://sso-uat.example/"
            }
            else -> {
                return "https://sso-dev.example"
            }
        }
    }
}
