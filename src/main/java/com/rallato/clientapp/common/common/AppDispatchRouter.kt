package com.rallato.clientapp.common.common

import android.net.Uri

/**
 * @Description: 应用分发路由
 */
interface AppDispatchRouter {

    companion object AppDispatchUrlBuilder {

        fun buildDispatchUrl(
            appCode: String,
            extMsg: String = "",
            hasMid: Boolean = false,
            hasPermission: Int = -1,
            appName: String = "",
            actionUrl: String = ""
        ): String {
            // Only actionUrl is URI-encoded; the other values are inserted as given, so characters
            // such as & or = in them would split parameters.
            return "/qzd-virtual-path/appbean/dispatchbyappcode/$appCode?appCode=$appCode&extMsg=$extMsg&hasMid=$hasMid&hasPermission=$hasPermission&appName=$appName&actionUrl=${Uri.encode(
                actionUrl
            )}"
        }

        fun buildAppCodeUrl(appCode: String): String {
            return "/qzd-virtual-path/appbean/dispatchbyappcode/$appCode"
        }

    }

    /**
     * These codes are the values passed as hasPermission; -1 is the default when none is given.
     */
    enum class PermissionState(val value: Int) {
        HAS_PERMISSION(1),//有权限
        NO_PERMISSION(0),//无权限
        INDIVIDUAL_HAS_AUTH(4),//单点登录,已授权
        INDIVIDUAL_NO_AUTH(3),//单点登陆,未授权
    }
}
