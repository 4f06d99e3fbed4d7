package com.melrinex.feature.search.associate

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

/**AssociativeResult 列表的包装类*/
@Serializable
internal class WrapAssociativeWord(
    override val data: List<AssociativeResult>?
) : WrapBase<List<AssociativeResult>?>()
