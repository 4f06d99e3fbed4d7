/*
 * Serializable model of one policy tab filter entry, identified by an integer code and a name.
 */
package com.quararo.search.content.channel.content.policy

import kotlinx.serialization.Serializable

/**
 * Only code and name are required; the three nullable fields default to null when their keys are
 * omitted.
 */
@Serializable
data class PolicyTabFilter(
    /**
     * 编码
     */
    val code: Int,
    /**
     * 名称
     */
    val name: String,

    /**
     * 类型（可能为空）
     */
    val dataType: String? = null,

    /**
     * kzone 标记（可能为空）
     */
    val kzoneFlag: Int? = null,

    /**
     * 地址（可能为空）
     */
    val lpUrl: String? = null
)
