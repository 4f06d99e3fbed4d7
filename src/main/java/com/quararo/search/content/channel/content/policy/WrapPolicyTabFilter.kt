/*
 * Response wrapper whose WrapBase data payload is a nullable list of PolicyTabFilter entries.
 */
package com.quararo.search.content.channel.content.policy

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

/**
 * data may be null or an empty list, so callers must handle both.
 */
@Serializable
class WrapPolicyTabFilter(
    override val data: List<PolicyTabFilter>?
) : WrapBase<List<PolicyTabFilter>?>()
