package com.melrinex.feature.search.associate

import kotlinx.serialization.Serializable

/**
 * 搜索意图 数据
 */
@Serializable
data class SearchIntent(
    val appIntentCode:String?//意图code
)
