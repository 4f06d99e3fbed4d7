package com.melrinex.feature.search.associate

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

/**AssociativeData 的包装类*/
@Serializable
internal class WrapAssociativeData(
    override val data: AssociativeData?
) : WrapBase<AssociativeData?>()
