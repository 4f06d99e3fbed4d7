/*
 * Models an industry entry decoded from JSON, where code and name may arrive under several key
 * names, and adds UI state for a letter-grouped list with nested children.
 */
package com.melrinex.feature.search.content.channel.filter.industry

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonNames

/**
 * Only children and letter of the body properties are serialized; isShowLetter is delegated
 * Compose state, so it is skipped and setting it recomposes readers.
 */
@Serializable
data class Industry(
    val id: Int? = null,
    // 也接受 code、industryCode 作为字段名
    @JsonNames("industry_code", "code", "industryCode")
    val industry_code: String? = null,
    @JsonNames("industry_name", "name", "industryName")
    val industry_name: String? = null
) {
    /**
     * 二级行业列表
     */
    var children: List<Industry>? = null

    /**
     * 分组的首字母
     */
    var letter: String? = null

    /**
     * 当前层级是否展示所在的首字母
     */
    var isShowLetter: Boolean by mutableStateOf(false)

    /**
     * 是否展示该项，不参与序列化
     */
    @Transient
    var isShow: Boolean = true

}
