/*
 * Builds the relative dispatch paths that route to an app by its code, and lists the permission
 * codes sent with them. buildUrl and buildScheme forward all arguments to buildDispatchUrl, and
 * buildPath forwards to buildAppCodeUrl, so each pair returns identical strings.
 */
package com.rallato.clientapp.common.common

import android.net.Uri

/**
 * @Description: 应用分发路由
 */
interface AppDispatchRouter {

    companion object AppDispatchUrlBuilder {

        /**
         * Returns the companion itself, so urlBuilder.buildUrl and buildUrl are the same call.
         */
        val urlBuilder: AppDispatchUrlBuilder get() = this

        /**
         * @param needLogin false marks a dispatch whose login was already required by the caller;
         * it is then carried as needLogin=false.
         */
        fun buildDispatchUrl(
            appCode: String,
            extMsg: String = "",
            hasMid: Boolean = false,
            hasPermission: Int = -1,
            appName: String = "",
            actionUrl: String = "",
            needLogin: Boolean = true
        ): String {
            // Only actionUrl is URI-encoded; the other values are inserted as given. Example:
            // appCode A1 with needLogin false and other defaults yields
            // .../dispatchbyappcode/A1?appCode=A1&extMsg=&hasMid=false&hasPermission=-1&appName=&actionUrl=&needLogin=false.
            return "/qzd-virtual-path/appbean/dispatchbyappcode/$appCode?appCode=$appCode&extMsg=$extMsg&hasMid=$hasMid&hasPermission=$hasPermission&appName=$appName&actionUrl=${Uri.encode(
                actionUrl
            )}" + if (needLogin) "" else "&needLogin=false"
        }

        // The other names callers use for buildDispatchUrl.
        fun buildUrl(
            appCode: String,
            extMsg: String = "",
            hasMid: Boolean = false,
            hasPermission: Int = -1,
            appName: String = "",
            actionUrl: String = "",
            needLogin: Boolean = true
        ): String = buildDispatchUrl(appCode, extMsg, hasMid, hasPermission, appName, actionUrl, needLogin)

        fun buildScheme(
            appCode: String,
            extMsg: String = "",
            hasMid: Boolean = false,
            hasPermission: Int = -1,
            appName: String = "",
            actionUrl: String = "",
            needLogin: Boolean = true
        ): String = buildDispatchUrl(appCode, extMsg, hasMid, hasPermission, appName, actionUrl, needLogin)

        fun buildAppCodeUrl(appCode: String): String {
            return "/qzd-virtual-path/appbean/dispatchbyappcode/$appCode"
        }

        // The other name callers use for buildAppCodeUrl.
        fun buildPath(appCode: String): String = buildAppCodeUrl(appCode)

    }

    /**
     * value is what callers pass as hasPermission; the default -1 in buildDispatchUrl matches no
     * entry.
     */
    enum class PermissionState(val value: Int) {
        HAS_PERMISSION(1),//有权限
        NO_PERMISSION(0),//无权限
        INDIVIDUAL_HAS_AUTH(4),//单点登录,已授权
        INDIVIDUAL_NO_AUTH(3),//单点登陆,未授权
    }
}
