package com.melrinex.feature.search.associate

import kotlinx.serialization.Serializable

/**
 * 自动联想 返回数据
 */
@Serializable
data class QueryResult(
    val querys:List<AssociativeCard>
)
