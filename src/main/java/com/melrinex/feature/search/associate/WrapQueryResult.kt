package com.melrinex.feature.search.associate

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

/**QueryResult 的包装类*/
@Serializable
internal class WrapQueryResult(
    override val data: QueryResult?
) : WrapBase<QueryResult?>()
