/*
 * Holds one app entry with image URL, link, position code, position name and an optional login
 * flag. Equality uses only code and name, so entries differing in URL, link or flag count as the
 * same entry.
 */
package com.rallato.clientapp.home.twolevel

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class AppBean(
    val drawingUrl: String,
    val showHref: String,
    val vajraPositionCode: String,
    val vajraPositionName: String,
    val isLogin: Int? = null
) : IApiBean {
    override fun equals(other: Any?): Boolean {
        return if (other !is AppBean) {
            false
        } else {
            other.vajraPositionCode == vajraPositionCode && other.vajraPositionName == vajraPositionName
        }
    }

    // Only the fields compared in equals, so equal beans share a hash code
    override fun hashCode(): Int {
        var result = vajraPositionCode.hashCode()
        result = 31 * result + vajraPositionName.hashCode()
        return result
    }
}
