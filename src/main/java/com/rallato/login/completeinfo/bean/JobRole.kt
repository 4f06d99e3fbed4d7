/*
 * A job role with optional code, key, type and value; equals and hashCode use only key and value,
 * so roles differing only in code or type count as equal.
 */
package com.rallato.login.completeinfo.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class JobRole(
    val code: String? = null,
    var key: String? = null,
    val type: String? = null,
    var value: String? = null
) : IApiBean {
    override fun equals(other: Any?): Boolean {
        return other is JobRole && value == other.value && key == other.key
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }
}
