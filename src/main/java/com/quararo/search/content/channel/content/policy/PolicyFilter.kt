package com.quararo.search.content.channel.content.policy

import kotlinx.serialization.Serializable

/**
 * 索引和tab标签
 *
 * @property code Int 索引
 * @property name String 标签名
 * @property dataType String? 筛选数据类型
 */
@Serializable
class PolicyFilter(
    val code: Int,
    val name: String,
    val dataType: String? = null
){
    /**
     * Equality uses only code and name; dataType is ignored, so filters differing only there count
     * as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is PolicyFilter && other.code == code && other.name == name
    }

    /**
     * Matches equals: code 2, name "a" hashes to 2*31 + "a".hashCode().
     */
    override fun hashCode(): Int {
        return code * 31 + name.hashCode()
    }

    companion object
}
