/*
 * Serializable response wrapper whose data holds a non-null SearchIntent.
 */
package com.melrinex.feature.search.associate

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

/**
 * Unlike the sibling wrappers, data is a non-null var, so it can be reassigned.
 */
@Serializable
internal data class WrapSearchIntent(
    override var data: SearchIntent
) : WrapBase<SearchIntent>()
