/*
 * Returns the base URL for the H5 service. When the custom-URL switch in shared preferences is on
 * and the caller asks for it, the saved custom URL is returned; otherwise a fixed URL is chosen by
 * the build type name.
 */
package com.rallato.clientapp.me.setting

import com.rallato.clientapp.common.common.utils.SharePreferencesManager

object HostUrlHelper {

fun getBaseUrl(type: String, isGetUrl: Boolean = true): String {
    val isOpen = SharePreferencesManager.isCustomBaseUrlOpen()
    // Passing isGetUrl = false skips the saved custom URL even when it is enabled, so the caller
    // gets the built-in URL for the type.
    if (isOpen && isGetUrl) return SharePreferencesManager.getCustomH5AppServiceUrl()
    // Any type string not listed here falls back to the same URL as "debug".
    return when (type) {
        "debug" -> {
            "https://h5-ent-dev.portal.example"
        }

        "quaryTest" -> {
            "https://h5-ent-test.portal.example"
        }

        "quaryTest2" -> {
            "https://h5-ent-nts.portal.example"
        }

        "pre_release" -> {
            "https://h5-ent-pre.portal.example"
        }

        "uat" -> {
            "https://h5-ent-uat.portal.example"
        }

        "release" -> {
            "https://h5-ent.portal.example"
        }

        else -> "https://h5-ent-dev.portal.example"
    }
}
}
