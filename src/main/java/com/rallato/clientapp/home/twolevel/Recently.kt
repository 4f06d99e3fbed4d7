/*
 * Groups recent and shortcut app lists, either possibly null, and compares them element by element
 * using AppBean's code-and-name equality, so two null lists match.
 */
package com.rallato.clientapp.home.twolevel

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class Recently(
    val recentlyApplication: List<AppBean>? = null,
    val shortcutApplication: List<AppBean>? = null
) : IApiBean {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Recently) return false

        if (recentlyApplication != other.recentlyApplication) return false
        if (shortcutApplication != other.shortcutApplication) return false

        return true
    }

    override fun hashCode(): Int {
        // A null list hashes as 0, consistent with null lists being equal in equals.
        var result = recentlyApplication?.hashCode() ?: 0
        result = 31 * result + (shortcutApplication?.hashCode() ?: 0)
        return result
    }
}
