/*
 * Response wrapper whose WrapBase data payload is a nullable PolicyTabAndSort.
 */
package com.quararo.search.content.channel.content.policy

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

/**
 * data overrides the WrapBase member and may be null.
 */
@Serializable
class WrapPolicyFilterTab(
    override val data: PolicyTabAndSort?
) : WrapBase<PolicyTabAndSort?>()
