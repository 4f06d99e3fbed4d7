/*
 * Response wrapper whose data property holds one EightPlusTwo item or null, deserialized through
 * WrapBase.
 */
package com.melrinex.feature.search.content.channel.other.eightplustwo

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapEightPlusTwo(
    override val data: EightPlusTwo?
) : WrapBase<EightPlusTwo?>()
